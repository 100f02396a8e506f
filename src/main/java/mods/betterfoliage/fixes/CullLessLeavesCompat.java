/*
 * Reads the Cull Less Leaves mod's settings through method handles so that leaves buried deep
 * enough can be treated as hidden. depth returns 0 in four cases: that mod is absent, the block is
 * not a LeavesBlock, the handles could not be bound, or the mod reports itself disabled. Otherwise
 * depth gives its configured value, and hidden checks that many blocks outward in every direction.
 */
package mods.betterfoliage.fixes;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import mods.betterfoliage.chunk.BlockCtx;
import mods.betterfoliage.util.GeometryKt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraftforge.fml.ModList;

final class CullLessLeavesCompat {
    private static final boolean PRESENT = ModList.get().isLoaded("culllessleaves");

    private CullLessLeavesCompat() {}

    static int depth(BlockCtx ctx) {
        if (!PRESENT || !(ctx.getState().m_60734_() instanceof LeavesBlock)) return 0;
        // PRESENT is checked first, so Link is only initialised, and the reflective lookup only
        // attempted, when the mod is loaded.
        var access = Link.ACCESS;
        if (access == null) return 0;
        try {
            // The casts must match the ()boolean and ()int types set by asType in find, or
            // invokeExact throws WrongMethodTypeException.
            return (boolean) access.enabled.invokeExact() ? (int) access.depth.invokeExact() : 0;
        } catch (Throwable throwable) {
            if (throwable instanceof Error error) throw error;
            throw new IllegalStateException("Could not read Cull Less Leaves settings", throwable);
        }
    }

    // True when every direction is covered by at least `depth` leaf blocks.
    static boolean hidden(BlockCtx ctx, int depth, BlockPos.MutableBlockPos mutablePos) {
        BlockAndTintGetter world = ctx.getWorld();
        var center = ctx.getPos();
        for (Direction dir: GeometryKt.getAllDirections()) {
            // Resetting to center for every direction makes each direction's check start at the
            // block itself. With depth 0 the inner loop never runs and the method returns true.
            mutablePos.m_122190_(center);
            for (int step = 0; step < depth; step++) {
                if (!(world.m_8055_(mutablePos.m_122173_(dir)).m_60734_() instanceof LeavesBlock)) return false;
            }
        }
        return true;
    }

    private record Access(MethodHandle enabled, MethodHandle depth) {
        static Access find() {
            try {
                Method getter = Class.forName("dev.isxander.culllessleaves.CullLessLeaves").getMethod("getConfig");
                var lookup = MethodHandles.publicLookup();
                var configType = getter.getReturnType();
                var getConfig = lookup.unreflect(getter);
                return new Access(
                        MethodHandles.collectArguments(lookup.findGetter(configType, "enabled", boolean.class), 0, getConfig).asType(MethodType.methodType(boolean.class)),
                        MethodHandles.collectArguments(lookup.findGetter(configType, "depth", int.class), 0, getConfig).asType(MethodType.methodType(int.class)));
            } catch (ReflectiveOperationException | LinkageError exception) {
                System.getLogger("RLFoliage").log(System.Logger.Level.WARNING, "Could not connect RLFoliage to Cull Less Leaves", exception);
                // A null result makes depth return 0 from then on; the holder's static initialiser
                // runs once, so the lookup is never retried.
                return null;
            }
        }
    }

    // Lazy holder so the reflective lookup only runs when first needed.
    private static final class Link {
        static final Access ACCESS = Access.find();
    }
}
