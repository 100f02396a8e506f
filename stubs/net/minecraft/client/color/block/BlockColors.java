// Stand-in for Minecraft 1.20.1's BlockColors: the fixed plains tints of grass and foliage.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /**
     * Ignores level, position and tint index; the game's colours follow the biome at the position.
     */
    public int m_92577_(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        var block = state.m_60734_();
        if (block == Blocks.f_50052_) return 0x80A755;
        if (block == Blocks.f_50051_) return 0x619961;
        if (block instanceof LeavesBlock) return 0x48B518;
        if (block instanceof GrassBlock || block == Blocks.f_50034_) return 0x91BD59;
        return -1;
    }
}
