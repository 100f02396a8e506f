/*
 * Picks, per packed-ice block, whether an icicle hangs below and which of 64 variants, and
 * TuftLayerModel draws the chosen mesh. The icicle meshes use the packed-ice config with the size
 * fixed at 1.0.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.config.config
import mods.betterfoliage.model.tuftModels
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.LazyInvalidatable

import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource

/** Packed ice with an icicle (one of 64 variants) hanging from its bottom face over air, by population. */
class StandardPackedIceModel(base: BakedModel) : TuftLayerModel(base) {

    /**
     * Population counts out of 64, and the roll is drawn only when the block below passes: with
     * population 16, rolls 0 to 15 pass, a 1 in 4 chance.
     */
    override fun prepare(ctx: BlockCtx, random: RandomSource): Any =
        if (!ctx.state(Direction.DOWN).m_60795_() || random.m_188503_(64) >= config.packedIce.population.value) Unit
        else random.m_188503_(64)

    override fun meshes(renderData: Any?) = if (renderData is Int) listOf(icicles[renderData]) else emptyList()

    companion object {
        val invalidator = Invalidator()

        private val icicles by LazyInvalidatable(invalidator) {
            config.packedIce.run { litMeshes(tuftModels(1.0, heightMin.value, heightMax.value, hOffset.value), "better_icicle", Direction.DOWN) }
        }
    }
}
