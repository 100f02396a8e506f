// Stand-in for Forge 47's ObfuscationReflectionHelper: the stand-in's fields carry their SRG names.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    public static Field findField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // Forge throws its UnableToFindFieldException here, and it also remaps the name, which
            // this stub uses as given.
            throw new IllegalStateException(e);
        }
    }
}
