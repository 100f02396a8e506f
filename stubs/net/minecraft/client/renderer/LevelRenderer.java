// Stand-in for Minecraft 1.20.1's LevelRenderer: the packed light of a position, and a count of
// the times every chunk was asked to rebuild.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    private int rebuilds;

    public void m_109818_() { rebuilds++; }

    public int rebuilds() { return rebuilds; }

    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) { return m_109537_(level, level.m_8055_(pos), pos); }

    /**
     * Lacks the game's full-bright result for emissive blocks.
     */
    public static int m_109537_(BlockAndTintGetter level, BlockState state, BlockPos pos) {
        int sky = level.m_45517_(LightLayer.SKY, pos);
        int block = Math.max(level.m_45517_(LightLayer.BLOCK, pos), state.m_60791_());
        return LightTexture.m_109885_(block, sky);
    }
}
