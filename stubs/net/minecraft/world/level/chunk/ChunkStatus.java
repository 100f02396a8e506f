// Stand-in for Minecraft 1.20.1's ChunkStatus.
package net.minecraft.world.level.chunk;

public final class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
