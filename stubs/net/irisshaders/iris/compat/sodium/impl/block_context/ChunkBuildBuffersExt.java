// Stand-in for Oculus's ChunkBuildBuffersExt: the block context of the quads written next.
package net.irisshaders.iris.compat.sodium.impl.block_context;

import net.minecraft.world.level.block.state.BlockState;

public interface ChunkBuildBuffersExt {
    void iris$setLocalPos(int x, int y, int z);
    void iris$setMaterialId(BlockState state, short id, byte light);
    void iris$resetBlockContext();
}
