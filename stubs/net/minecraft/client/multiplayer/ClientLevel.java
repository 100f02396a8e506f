// Stand-in for Minecraft 1.20.1's ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ClientChunkCache chunks = new ClientChunkCache(this);

    public ClientChunkCache m_7726_() { return chunks; }

    /**
     * Stub-only block map, read straight from the parent class; the real ClientLevel keeps blocks
     * in chunk sections, not a position map.
     */
    Map<BlockPos, BlockState> blocks() { return blocks; }
}
