/*
 * Drops the algae choice from dirt render data unless every block from one above up to the algae
 * maximum height, rounded up, is Blocks.f_49990_. The reed choice is kept, and other data passes
 * through unchanged. Example: a heightMax of 1.5 checks the blocks at offsets 1 and 2.
 */
package mods.betterfoliage.fixes;

import mods.betterfoliage.chunk.BlockCtx;
import mods.betterfoliage.config.ConfigKt;
import mods.betterfoliage.render.block.vanilla.DirtRenderData;
import mods.betterfoliage.util.Int3;

import net.minecraft.world.level.block.Blocks;

public final class UnderwaterSpace {

    private UnderwaterSpace() {
    }

    public static Object filter(Object data, BlockCtx ctx) {
        if (data instanceof DirtRenderData dirt && dirt.getAlgaeIdx() != null) {
            int height = (int) Math.ceil(ConfigKt.getConfig().getAlgae().getHeightMax().getValue());
            for (int y = 1; y <= height; y++) {
                if (!ctx.state(new Int3(0, y, 0)).m_60713_(Blocks.f_49990_)) {
                    return new DirtRenderData(null, dirt.getReedIdx());
                }
            }
        }
        return data;
    }
}
