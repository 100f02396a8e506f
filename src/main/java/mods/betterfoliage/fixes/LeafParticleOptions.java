/*
 * Holds two config switches for falling leaves and finds which liquid, if any, a leaf's box
 * touches. define must run before either getter, since the value fields stay null until then.
 */
package mods.betterfoliage.fixes;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeConfigSpec;

public final class LeafParticleOptions {

    private LeafParticleOptions() {}

    public static void define(ForgeConfigSpec.Builder cfg) {
        liquidInteraction = cfg
                .comment("Falling leaves settle on water and disappear on contact with lava.")
                .define("liquidInteraction", false);
        fadeOut = cfg
                .comment("Fade leaves over their last second. Without fading, leaves disappear on landing or expiry.")
                .define("fadeOut", true);
    }

    public static boolean liquidInteraction() {
        return liquidInteraction.get();
    }

    public static boolean fadeOut() {
        return fadeOut.get();
    }

    public static Liquid contact(BlockGetter world, AABB bounds) {
        // The bottom is lifted by 0.05 and the block range is taken from it, so fluid that only
        // just reaches the box's lower edge is not counted.
        double bottom = bounds.f_82289_ + 0.05;
        int x0 = Mth.m_14107_(bounds.f_82288_);
        int x1 = Mth.m_14165_(bounds.f_82291_);
        int y0 = Mth.m_14107_(bottom);
        int y1 = Mth.m_14165_(bounds.f_82292_);
        int z0 = Mth.m_14107_(bounds.f_82290_);
        int z1 = Mth.m_14165_(bounds.f_82293_);

        var cursor = new BlockPos.MutableBlockPos();
        var result = Liquid.NONE;
        for (int y = y0; y < y1; y++) {
            for (int z = z0; z < z1; z++) {
                for (int x = x0; x < x1; x++) {
                    cursor.m_122178_(x, y, z);
                    var fluid = world.m_6425_(cursor);
                    // A cell is ignored if it fails the first fluid check, or if its y plus the
                    // fluid's level is at or below bottom.
                    if (fluid.m_76178_() || y + fluid.m_76155_(world, cursor) <= bottom) continue;
                    // Lava returns at once, while water only sets the result and the scan goes on,
                    // so a box touching both reports LAVA.
                    if (fluid.m_205070_(FluidTags.f_13132_)) {
                        return Liquid.LAVA;
                    } else if (fluid.m_205070_(FluidTags.f_13131_)) {
                        result = Liquid.WATER;
                    }
                }
            }
        }
        return result;
    }

    public enum Liquid { NONE, WATER, LAVA }

    private static ForgeConfigSpec.BooleanValue liquidInteraction;
    private static ForgeConfigSpec.BooleanValue fadeOut;
}
