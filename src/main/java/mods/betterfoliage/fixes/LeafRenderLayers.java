/*
 * Renders the underlying model of a leaf or cactus model through the vanilla block renderer. It
 * does so only when that model renders in the given layer, and any other model type renders
 * nothing.
 */
package mods.betterfoliage.fixes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mods.betterfoliage.render.block.vanilla.StandardCactusModel;
import mods.betterfoliage.render.block.vanilla.StandardLeafModel;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public final class LeafRenderLayers {

    private LeafRenderLayers() {}

    public static void renderBaseAfterOverlay(
            ModelBlockRenderer renderer,
            BlockAndTintGetter world,
            BakedModel leaf,
            BlockState state,
            BlockPos pos,
            PoseStack poseStack,
            VertexConsumer buffer,
            boolean checkSides,
            RandomSource random,
            long seed,
            int packedOverlay,
            ModelData data,
            RenderType renderType
    ) {
        BakedModel base;
        if (leaf instanceof StandardLeafModel m) {
            base = m.getBase();
        } else if (leaf instanceof StandardCactusModel m) {
            base = m.rlfoliage$getStem();
        } else {
            return;
        }

        // Resetting random from seed first keeps the render-type query independent of how far
        // random was advanced before this call.
        random.m_188584_(seed);
        // Checking render types first means a base model that does not use this layer adds nothing
        // to the buffer.
        if (base.getRenderTypes(state, random, data).contains(renderType)) {
            renderer.tesselateBlock(
                    world,
                    base,
                    state,
                    pos,
                    poseStack,
                    buffer,
                    checkSides,
                    random,
                    seed,
                    packedOverlay,
                    data,
                    renderType
            );
        }
    }
}
