// Stand-in for Forge 47's ForgeModelBlockRenderer (the experimental light pipeline's renderer).
package net.minecraftforge.client.model.lighting;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class ForgeModelBlockRenderer extends ModelBlockRenderer {
    /**
     * Never applies ambient occlusion here and draws through the flat path, where Forge computes
     * smooth lighting with its light pipeline.
     */
    public void tesselateWithAO(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack, VertexConsumer consumer,
                                boolean checkSides, RandomSource random, long seed, int overlay, ModelData data, RenderType layer) {
        tesselateWithoutAO(level, model, state, pos, poseStack, consumer, checkSides, random, seed, overlay, data, layer);
    }
}
