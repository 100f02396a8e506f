// Stand-in for Minecraft 1.20.1's LevelChunkSection: the palette of one 16^3 section.
package net.minecraft.world.level.chunk;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Set<BlockState> palette;

    public LevelChunkSection(Set<BlockState> palette) { this.palette = palette; }

    public boolean m_63002_(Predicate<BlockState> predicate) { return palette.stream().anyMatch(predicate); }
}
