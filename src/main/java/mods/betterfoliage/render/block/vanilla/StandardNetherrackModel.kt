/*
 * Picks, per netherrack block, whether a root hangs from it and which of 64 variants, and stores
 * that as render data that TuftLayerModel turns into lit meshes. The 64 root meshes come from the
 * netherrack config, kept in a lazy value tied to the companion's invalidator.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.config.config
import mods.betterfoliage.fixes.FoliageRules
import mods.betterfoliage.model.tuftModels
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.LazyInvalidatable

import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource

/** Netherrack with a root (one of 64 variants) hanging from its bottom face over air. */
class StandardNetherrackModel(base: BakedModel) : TuftLayerModel(base) {

    /**
     * Unit means no root; otherwise an Int from 0 to 63 picks the variant.
     */
    override fun prepare(ctx: BlockCtx, random: RandomSource): Any =
        if (FoliageRules.rootBlocked(!ctx.state(Direction.DOWN).m_60795_(), random)) Unit else random.m_188503_(64)

    override fun meshes(renderData: Any?) = if (renderData is Int) listOf(roots[renderData]) else emptyList()

    companion object {
        val invalidator = Invalidator()

        private val roots by LazyInvalidatable(invalidator) {
            config.netherrack.run { litMeshes(tuftModels(size.value, heightMin.value, heightMax.value, hOffset.value), "better_netherrack", Direction.DOWN) }
        }
    }
}
