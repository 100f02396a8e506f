// Stand-in for Embeddium's ChunkBuildBuffers; implements Oculus's block-context extension, as
// Oculus's mixin does, and keeps the last block context it was given.
package me.jellysquid.mods.sodium.client.render.chunk.compile;

import net.irisshaders.iris.compat.sodium.impl.block_context.ChunkBuildBuffersExt;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no buffers per render pass, unlike Embeddium's; only the block context is kept.
 */
public class ChunkBuildBuffers implements ChunkBuildBuffersExt {
    public int localX, localY, localZ;
    public BlockState materialState;
    public short materialId;
    public byte lightValue;

    @Override public void iris$setLocalPos(int x, int y, int z) { localX = x; localY = y; localZ = z; }
    @Override public void iris$setMaterialId(BlockState state, short id, byte light) { materialState = state; materialId = id; lightValue = light; }
    @Override public void iris$resetBlockContext() { materialState = null; materialId = 0; lightValue = 0; }
}
