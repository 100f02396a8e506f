/*
 * Reports whether a shader pack is in use by calling the Iris API, which is looked up reflectively
 * once at class init and only when the "oculus" mod is loaded. If the mod is absent or the lookup
 * fails, the handle is null and active returns false.
 */
package mods.betterfoliage.fixes;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraftforge.fml.ModList;

public final class ShaderPackState {

    private static final MethodHandle ACTIVE = findActive();

    private ShaderPackState() {
    }

    public static boolean active() {
        if (ACTIVE == null) return false;
        try {
            // invokeExact needs the call site type to match the handle exactly, here no arguments
            // and a boolean result, which the cast supplies.
            return (boolean) ACTIVE.invokeExact();
        } catch (Throwable t) {
            // Errors are rethrown unchanged, and any other throwable is wrapped.
            if (t instanceof Error error) throw error;
            throw new IllegalStateException("Could not read the active shader pack", t);
        }
    }

    private static MethodHandle findActive() {
        if (!ModList.get().isLoaded("oculus")) return null;
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            // bindTo fixes the receiver to the object returned by getInstance, so the stored
            // handle takes no arguments.
            return MethodHandles.lookup()
                    .findVirtual(api, "isShaderPackInUse", MethodType.methodType(boolean.class))
                    .bindTo(api.getMethod("getInstance").invoke(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            System.getLogger("RLFoliage").log(System.Logger.Level.WARNING, "Could not find the active Oculus shader state", e);
            return null;
        }
    }
}
