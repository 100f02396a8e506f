// Stand-in for Minecraft 1.20.1's LeavesBlock: not a full solid cube, drawn in the cutout-mipped layer.
package net.minecraft.world.level.block;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.material.Fluids;

public class LeavesBlock extends Block {
    /**
     * One state only, while Minecraft's leaves carry distance, persistent and waterlogged
     * properties.
     */
    public LeavesBlock() { super(false, false, 0, Fluids.f_76191_, RenderType.m_110457_()); }
}
