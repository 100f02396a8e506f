/*
 * Hooks into Embeddium's block renderer only when that renderer is present. @Pseudo with a string
 * target lets the class be missing, and remap = false keeps the target names as written.
 */
package mods.betterfoliage.fixes.mixin;

import me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderContext;

import mods.betterfoliage.fixes.WindblownRendering;

import net.minecraft.client.resources.model.BakedModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Embeddium's block renderer takes a block's geometry from the model that
 * WindblownRendering chooses for the layer being meshed.
 */
@Pseudo
@Mixin(
    targets = {"me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer"},
    remap = false
)
abstract class EmbeddiumFoliageMixin {

    // With require = 0, matching nothing is not an error, so the game still loads if getGeometry
    // has no model() call.
    @Redirect(
        method = "getGeometry",
        at = @At(value = "INVOKE", target = "Lme/jellysquid/mods/sodium/client/render/chunk/compile/pipeline/BlockRenderContext;model()Lnet/minecraft/client/resources/model/BakedModel;"),
        require = 0
    )
    private BakedModel rlfoliage$geometrySource(BlockRenderContext context) {
        // Every model() call inside getGeometry goes through here, and passing the render layer
        // lets the chosen model differ per layer.
        return WindblownRendering.embeddiumBase(context.model(), context.renderLayer());
    }
}
