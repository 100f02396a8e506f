// Stand-in for Minecraft 1.20.1's LocalPlayer: only its position.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;

public class LocalPlayer {
    private BlockPos position;

    public LocalPlayer(BlockPos position) { this.position = position; }

    public BlockPos m_20183_() { return position; }
    public void setPosition(BlockPos position) { this.position = position; }
}
