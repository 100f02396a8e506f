// Stand-in for Minecraft 1.20.1's BlockState: answers from its block's flags.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/**
 * Holds no property values, unlike Minecraft's BlockState, so each block has exactly one state.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_60795_() { return block.air; }
    public boolean m_60815_() { return block.solid; }
    public int m_60791_() { return block.lightEmission; }
    public FluidState m_60819_() { return block.fluid.m_76145_(); }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return block.solid; }
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.solid; }
    public int m_60739_(BlockGetter level, BlockPos pos) { return block.solid ? 15 : block.fluid.m_76145_().m_76178_() ? 0 : 1; }
    public float m_60792_(BlockGetter level, BlockPos pos) { return block.solid ? 0.2F : 1.0F; }

    /** Mth.getSeed: a hash of the position. */
    public long m_60726_(BlockPos pos) {
        long seed = (long) (pos.m_123341_() * 3129871) ^ (long) pos.m_123343_() * 116129781L ^ (long) pos.m_123342_();
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }

    @Override public String toString() { return "Block{" + net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block) + "}"; }
}
