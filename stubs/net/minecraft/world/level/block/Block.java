// Stand-in for Minecraft 1.20.1's Block: a block with the few flags the mod asks about
// (air, solid full cube, light emission, fluid, chunk layer) and one block state.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block {
    public final boolean air, solid;
    public final int lightEmission;
    public final Fluid fluid;
    public final RenderType layer;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean air, boolean solid, int lightEmission, Fluid fluid, RenderType layer) {
        this.air = air; this.solid = solid; this.lightEmission = lightEmission; this.fluid = fluid; this.layer = layer;
    }

    /** A solid full cube. */
    public Block() { this(false, true, 0, Fluids.f_76191_, RenderType.m_110451_()); }

    public BlockState m_49966_() { return defaultState; }
    /**
     * Builds a new definition on every call, where Minecraft keeps one per block; its only entry
     * is still the shared default state.
     */
    public StateDefinition<Block, BlockState> m_49965_() { return new StateDefinition<>(List.of(defaultState)); }
}
