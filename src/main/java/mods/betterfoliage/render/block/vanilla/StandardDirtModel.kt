/*
 * Adds algae or reeds to dirt. prepare rolls which of the two a block gets, and meshes looks up
 * the chosen variants. The companion keeps both 64-variant lists, built lazily through
 * TuftLayerModel's litMeshes with Direction.UP and tied to invalidator.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.config.config
import mods.betterfoliage.fixes.UnderwaterSpace
import mods.betterfoliage.model.tuftModels
import mods.betterfoliage.util.Int3
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.LazyInvalidatable

import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource

/**
 * Dirt under water (FoliageModelData gives dry dirt its shared value): reeds where the water is shallow (air
 * right above it), else algae, kept by [UnderwaterSpace.filter] only when the water is as deep as they are tall.
 */
class StandardDirtModel(base: BakedModel) : TuftLayerModel(base) {

    override fun prepare(ctx: BlockCtx, random: RandomSource): Any {
        // Checks the block two above the dirt, not the one directly on it. Air there counts as
        // shallow.
        val shallow = ctx.state(Int3(0, 2, 0)).m_60795_()
        val data = DirtRenderData(
            if (!shallow && config.algae.enabled(random)) random.m_188503_(64) else null,
            if (shallow && config.reed.enabled(random)) random.m_188503_(64) else null)
        return UnderwaterSpace.filter(data, ctx)
    }

    /**
     * Anything other than DirtRenderData, such as Unit, gives no meshes, and listOfNotNull skips
     * null indices.
     */
    override fun meshes(renderData: Any?) =
        if (renderData !is DirtRenderData) emptyList()
        else listOfNotNull(renderData.algaeIdx?.let { algae[it] }, renderData.reedIdx?.let { reeds[it] })

    companion object {
        val invalidator = Invalidator()

        private val algae by LazyInvalidatable(invalidator) {
            // Algae take their width from the size option.
            config.algae.run { litMeshes(tuftModels(size.value, heightMin.value, heightMax.value, hOffset.value), "better_algae", Direction.UP) }
        }

        private val reeds by LazyInvalidatable(invalidator) {
            // Reeds are always 1 wide; only their heights and offset come from config.
            config.reed.run { litMeshes(tuftModels(1.0, heightMin.value, heightMax.value, hOffset.value), "better_reed", Direction.UP) }
        }
    }
}
