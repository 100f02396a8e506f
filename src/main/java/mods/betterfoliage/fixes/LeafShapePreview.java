/*
 * Supplies the alternate leaf layouts behind the alternateLeaves switch. layout picks a layout
 * index for a block state, and models builds the matching panel pairs, falling back to the
 * standard cross models when the switch is off.
 */
package mods.betterfoliage.fixes;

import java.util.ArrayList;
import java.util.List;

import mods.betterfoliage.model.Quad;
import mods.betterfoliage.model.TuftMeshesKt;
import mods.betterfoliage.util.Double3;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;

public final class LeafShapePreview {

    private LeafShapePreview() {}

    public static void define(ForgeConfigSpec.Builder cfg) {
        alternateLeaves = cfg
                .comment("Use alternate bushy leaf layouts.")
                .define("alternateLeaves", false);
    }

    static boolean enabled() {
        return alternateLeaves.get();
    }

    static int layout(BlockState state, RandomSource random) {
        // Three specific block states always use layout 0, and a null state skips all state
        // checks, using two layouts.
        if (state != null && (state.m_60713_(Blocks.f_50052_) || state.m_60713_(Blocks.f_50051_)
                || state.m_60713_(Blocks.f_152471_))) return 0;
        boolean dark = state != null && state.m_60713_(Blocks.f_50055_);
        int count = dark || (state != null && state.m_60713_(Blocks.f_50050_)) ? 3 : 2;
        // max covers the one negative case: abs of Integer.MIN_VALUE stays negative, and
        // -2147483648 % 3 is -2, which becomes 0.
        int layout = Math.max(0, Math.abs((int) random.m_188505_()) % count);
        // For the dark state, layout 2 folds into 0, so it gets 0 with odds of two in three and 1
        // with one in three.
        return dark && layout == 2 ? 0 : layout;
    }

    public static List<List<Quad>> models(int patch, double width, double height, double variation) {
        if (!enabled()) return TuftMeshesKt.crossModelsRaw(patch, width, height, variation);

        var models = List.of(
                List.of(
                        panel(PI / 8, 1.0, 0.875, -0.015718145076, 0.0, 0.002604169740),
                        panel(PI * 5 / 8, 1.0, 0.875, -0.002604169740, 0.0, -0.015718145076)
                ),
                List.of(
                        panel(-PI / 8, 1.0, 0.875, 0.016766940144, 0.0, -0.08929061791),
                        panel(PI * 3 / 8, 1.0, 0.875, 0.071449883342, 0.0, -0.072924489316)
                ),
                List.of(
                        panel(PI * 5 / 8, 0.98750, 1.0, -0.041236258522, 0.0, 0.007949591077),
                        panel(PI / 8, 0.990625, 0.968750, -0.077725839824, 0.03125, -0.00699739283)
                )
        );

        var result = new ArrayList<List<Quad>>(patch);
        // Layouts repeat in order to fill patch entries: patch 5 gives 0,1,2,0,1 and patch 0 gives
        // an empty list.
        for (int i = 0; i < patch; i++) result.add(models.get(i % models.size()));
        return result;
    }

    private static Quad panel(double theta, double horizontal, double vertical, double x, double y, double z) {
        // The panel spans horizontal on each side of (x, z) along angle theta, from y - vertical
        // to y + vertical. For example, theta π/8 with horizontal 1 gives offsets of about 0.924
        // in x and 0.383 in z. Its normal is forced to point up.
        double offX = horizontal * Math.cos(theta);
        double offZ = horizontal * Math.sin(theta);
        return Quad.Companion.verticalRectangle(
                x - offX, z - offZ, x + offX, z + offZ,
                y - vertical, y + vertical
        ).withNormal(UP);
    }

    private static final double PI = Math.PI;
    private static final Double3 UP = new Double3(0, 1, 0);

    private static ForgeConfigSpec.BooleanValue alternateLeaves;
}
