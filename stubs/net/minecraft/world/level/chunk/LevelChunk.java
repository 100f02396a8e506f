// Stand-in for Minecraft 1.20.1's LevelChunk: a 16-wide column of the level, its sections read on demand.
package net.minecraft.world.level.chunk;

import java.util.HashSet;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Map<BlockPos, BlockState> blocks;
    private final int x, z;

    public LevelChunk(Map<BlockPos, BlockState> blocks, int x, int z) { this.blocks = blocks; this.x = x; this.z = z; }

    /**
     * Builds a new section on every call by scanning all stored blocks, where Minecraft returns
     * the section the chunk keeps.
     */
    public LevelChunkSection m_183278_(int index) {
        var palette = new HashSet<BlockState>();
        palette.add(Blocks.f_50016_.m_49966_());
        int y = (index - 4) << 4;
        blocks.forEach((pos, state) -> {
            if (pos.m_123341_() >> 4 == x && pos.m_123343_() >> 4 == z && pos.m_123342_() >> 4 == y >> 4) palette.add(state);
        });
        return new LevelChunkSection(palette);
    }
}
