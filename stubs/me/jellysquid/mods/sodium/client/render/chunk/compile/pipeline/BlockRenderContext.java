// Stand-in for Embeddium's BlockRenderContext: the block being meshed.
package me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderContext {
    private final BlockAndTintGetter slice;
    private BlockPos pos;
    private BlockState state;
    private BakedModel model;
    private RenderType layer;

    public BlockRenderContext(BlockAndTintGetter slice) { this.slice = slice; }

    public void update(BlockPos pos, BlockState state, BakedModel model, RenderType layer) { this.pos = pos; this.state = state; this.model = model; this.layer = layer; }

    public BlockAndTintGetter localSlice() { return slice; }
    public BlockPos pos() { return pos; }
    public BlockState state() { return state; }
    public BakedModel model() { return model; }
    public RenderType renderLayer() { return layer; }
}
