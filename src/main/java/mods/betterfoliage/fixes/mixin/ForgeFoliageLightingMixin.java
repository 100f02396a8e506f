/*
 * Intercepts Forge's block renderer at the head of both its smooth-lit and flat-lit tessellation
 * when Forge's experimental light pipeline is on. If the custom layer renderer reports that it
 * drew something, LeafRenderLayers draws the base model instead and the original method is
 * cancelled. Otherwise Forge's tessellation runs unchanged.
 */
package mods.betterfoliage.fixes.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mods.betterfoliage.fixes.LeafRenderLayers;
import mods.betterfoliage.render.pipeline.CustomLayerRenderer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.lighting.ForgeModelBlockRenderer;
import net.minecraftforge.common.ForgeConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With Forge's experimental light pipeline enabled, renders the custom foliage
 * layer first and then the base model, replacing Forge's own tessellation.
 */
@Mixin(value = ForgeModelBlockRenderer.class, remap = false)
public abstract class ForgeFoliageLightingMixin {

    /**
     * require = 2 makes loading fail unless both tessellation methods are found and injected.
     */
    @Inject(method = {"tesselateWithAO", "tesselateWithoutAO"}, at = @At("HEAD"), cancellable = true, require = 2, remap = false)
    private void betterfoliage$renderOverlay(
            BlockAndTintGetter level,
            BakedModel model,
            BlockState state,
            BlockPos position,
            PoseStack poseStack,
            VertexConsumer consumer,
            boolean checkSides,
            RandomSource random,
            long seed,
            int packedOverlay,
            ModelData data,
            RenderType renderType,
            CallbackInfo callback
    ) {
        // The && short-circuits, so CustomLayerRenderer.render is only called when the pipeline
        // option is on, and a false result leaves Forge's path untouched.
        if (ForgeConfig.CLIENT.experimentalForgeLightPipelineEnabled.get()
                && CustomLayerRenderer.render(level, position, model, data, renderType, poseStack.m_85850_(), consumer, packedOverlay)
        ) {
            LeafRenderLayers.renderBaseAfterOverlay(
                    (ForgeModelBlockRenderer) (Object) this, level, model, state, position, poseStack, consumer,
                    checkSides, random, seed, packedOverlay, data, renderType);
            // Cancelling keeps Forge from tessellating the model a second time after the base has
            // already been drawn.
            callback.cancel();
        }
    }
}
