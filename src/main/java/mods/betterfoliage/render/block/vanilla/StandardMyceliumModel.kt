/*
 * Mycelium model that reuses the grass tuft pipeline. It decides per block itself, then lets
 * GrassMeshes draw through an inner StandardGrassModel. That model is keyed on the mycelium top
 * texture with no tint index, so the tufts get that texture's average colour.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.fixes.FoliageModelData
import mods.betterfoliage.fixes.FoliageRules
import mods.betterfoliage.fixes.GrassMeshes
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.isFastGraphics

import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.model.data.ModelData

/** A mycelium block with a grass tuft (one of 64 variants) on top, coloured like the mycelium top texture. */
class StandardMyceliumModel(base: BakedModel) : SpecialRenderModel(base) {
    /** The grass model whose tuft meshes this block draws: untinted, in the mycelium colour. */
    private val tufts = StandardGrassModel(base, GrassKey(texture, -1, StandardGrassModel.colorFor(texture)))

    /**
     * No tufts with fast graphics. Otherwise FoliageRules.mycelium is told whether the block above
     * cannot occlude, and a yes gives an unsnowed GrassRenderData with a variant 0..63. Unit means
     * nothing is added.
     */
    override fun prepare(ctx: BlockCtx, random: RandomSource): Any =
        if (!isFastGraphics() && FoliageRules.mycelium(!ctx.isOpaque(Direction.UP), random)) GrassRenderData(false, random.m_188503_(64)) else Unit

    override fun extraRenderTypes(renderData: Any): Set<RenderType> = FoliageModelData.grassLayers(renderData)

    /**
     * Passes the inner grass model, not this one, so GrassMeshes finds the mycelium key and its
     * tuft meshes.
     */
    override fun lit(renderData: Any?, layer: RenderType) = GrassMeshes.lit(tufts, renderData, layer)

    override fun getQuads(state: BlockState?, side: Direction?, random: RandomSource, data: ModelData, layer: RenderType?): List<BakedQuad> =
        GrassMeshes.baked(tufts, state, side, random, data, layer)

    companion object {
        val invalidator = Invalidator()
        // Read by the tufts initialiser. The companion is initialised before any instance is
        // built, so the key never sees it unset.
        private val texture = ResourceLocation("minecraft", "block/mycelium_top")
    }
}
