// Stand-in for Forge 47's ModLoadingContext: what the mod being constructed registers
// (extension points and configs), kept for the host to read.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /**
     * One static context shared by all threads, starting with a fixed mod id; Forge keeps one per
     * thread.
     */
    private static ModLoadingContext current = new ModLoadingContext("betterfoliage");

    public final String modId;
    public final Map<Class<?>, Supplier<?>> extensionPoints = new LinkedHashMap<>();
    public final List<ModConfig> configs = new ArrayList<>();

    public ModLoadingContext(String modId) { this.modId = modId; }

    public static ModLoadingContext get() { return current; }

    public static void set(ModLoadingContext context) { current = context; }

    public <T extends Record, R extends T> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<R> extension) {
        extensionPoints.put(point, extension);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }
}
