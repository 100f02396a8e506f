/*
 * Called per block and layer. It asks the model for quad/lighter pairs from its render data,
 * points a per-thread VanillaQuadLighting at the block, and lets each quad's lighter fill
 * per-vertex light and tint. It then hands the quad and those arrays to one of two
 * WindblownRendering emit calls, chosen by the consumer's type.
 */
package mods.betterfoliage.render.pipeline

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer

import mods.betterfoliage.fixes.WindblownRendering
import mods.betterfoliage.model.RENDER_DATA
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.render.lighting.VanillaQuadLighting

import net.minecraft.client.renderer.RenderType
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockAndTintGetter
import net.minecraftforge.client.model.data.ModelData

/**
 * Draws the lit extra quads of a special model in one layer, for the Forge light pipeline path: each quad is
 * lit by its own lighter (smooth light from the block's AO samples, block tint) and emitted through
 * WindblownRendering.
 */
object CustomLayerRenderer {
    /** One lighting scratch per thread: chunks are built on several threads at once. */
    private val lighting = ThreadLocal.withInitial { VanillaQuadLighting() }

    /**
     * Draws the lit quads of [model] in [layer] and returns true; returns false and draws nothing when the
     * model is not a special model or has no lit quads in this layer.
     */
    @JvmStatic
    fun render(
        level: BlockAndTintGetter, pos: BlockPos, model: BakedModel, data: ModelData?, layer: RenderType,
        pose: PoseStack.Pose, consumer: VertexConsumer, overlay: Int
    ): Boolean {
        if (model !is SpecialRenderModel) return false
        val quads = model.lit(data?.get(RENDER_DATA), layer)
        if (quads.isEmpty()) return false

        // The state is read from the level and is used for tint lookups.
        val state = level.m_8055_(pos)
        val lighting = lighting.get()
        // reset clears the AO validity for this position, so each face is computed once and then
        // shared by all of the block's quads.
        lighting.reset(level, pos, state)
        // The same array is refilled in place by each lighter, so this reference stays current for
        // every quad.
        val tint = lighting.tint
        for ((quad, lighter) in quads) {
            // The lighter must run before the emit, because the emit reads packedLight,
            // colorMultiplier and tint as the lighter left them.
            lighter.updateLightmapAndColor(quad, lighting)
            // Only the WindMesh path also receives the block state.
            if (consumer is WindblownRendering.WindMesh) {
                WindblownRendering.emitEmbeddium(consumer, pose, quad.baked, lighting.colorMultiplier,
                    tint[0], tint[1], tint[2], lighting.packedLight, overlay, true, model, pos, state)
            } else {
                WindblownRendering.emitVanilla(consumer, pose, quad.baked, lighting.colorMultiplier,
                    tint[0], tint[1], tint[2], lighting.packedLight, overlay, true, model, pos)
            }
        }
        return true
    }
}
