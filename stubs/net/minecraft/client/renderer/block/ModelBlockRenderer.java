// Stand-in for Minecraft 1.20.1's ModelBlockRenderer (Forge's tesselateBlock): emits a model's
// quads of one layer, faces against a solid neighbour culled, each lit with the light in front of it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    public void tesselateBlock(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack, VertexConsumer consumer,
                               boolean checkSides, RandomSource random, long seed, int overlay, ModelData data, RenderType layer) {
        // Always takes the flat path here; the game uses ambient occlusion when it is enabled, the
        // model allows it and the state emits no light.
        tesselateWithoutAO(level, model, state, pos, poseStack, consumer, checkSides, random, seed, overlay, data, layer);
    }

    public void tesselateWithoutAO(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack, VertexConsumer consumer,
                                   boolean checkSides, RandomSource random, long seed, int overlay, ModelData data, RenderType layer) {
        var sides = new Direction[7];
        System.arraycopy(Direction.values(), 0, sides, 0, 6);
        for (Direction side : sides) {
            random.m_188584_(seed);
            var lightPos = side == null ? pos : pos.m_121945_(side);
            if (side != null && checkSides && level.m_8055_(lightPos).m_60815_()) continue;
            int light = LevelRenderer.m_109537_(level, level.m_8055_(lightPos), lightPos);
            for (var quad : model.getQuads(state, side, random, data, layer)) {
                // Brightness and tint are fixed here; the game shades each face by its direction
                // and colours tinted quads.
                float[] brightness = {1F, 1F, 1F, 1F};
                int[] lights = new int[4];
                Arrays.fill(lights, light);
                consumer.m_85995_(poseStack.m_85850_(), quad, brightness, 1F, 1F, 1F, lights, overlay, true);
            }
        }
    }
}
