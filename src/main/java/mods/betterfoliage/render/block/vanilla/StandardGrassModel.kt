/*
 * Grass block model that hands the per-block choice and layers to FoliageModelData and the quad
 * output to GrassMeshes, passing itself so the helpers can read key. The companion bakes 64 tuft
 * meshes on demand: one map holds plain tufts per GrassKey, the other snowed ones. Both maps are
 * tied to invalidator.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.config.config
import mods.betterfoliage.fixes.BakeColors
import mods.betterfoliage.fixes.FoliageModelData
import mods.betterfoliage.fixes.GrassMeshes
import mods.betterfoliage.model.HalfBakedQuad
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.model.bake
import mods.betterfoliage.model.tuftModels
import mods.betterfoliage.util.Atlas
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.LazyMapInvalidatable

import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.model.data.ModelData

/** A grass block with a tuft of grass (one of 64 variants) on top, snowed when snow lies on it. */
class StandardGrassModel(base: BakedModel, val key: GrassKey) : SpecialRenderModel(base) {

    override fun prepare(ctx: BlockCtx, random: RandomSource): Any = FoliageModelData.grassPreparation(ctx, random)

    override fun extraRenderTypes(renderData: Any): Set<RenderType> = FoliageModelData.grassLayers(renderData)

    /**
     * Both lit and getQuads pass this model on, so GrassMeshes works with this block's key.
     */
    override fun lit(renderData: Any?, layer: RenderType) = GrassMeshes.lit(this, renderData, layer)

    override fun getQuads(state: BlockState?, side: Direction?, random: RandomSource, data: ModelData, layer: RenderType?): List<BakedQuad> =
        GrassMeshes.baked(this, state, side, random, data, layer)

    companion object {
        val invalidator = Invalidator()

        /** The colour of untinted tufts: the grass texture's average colour. */
        fun colorFor(texture: ResourceLocation): Int = BakeColors.average(texture).asColor

        // One tuft set per distinct key, built on first request and wrapped by GrassMeshes.cache.
        val grassTuftMeshesNormal = LazyMapInvalidatable(invalidator) { key: GrassKey -> GrassMeshes.cache(tufts("better_grass_long", key)) }

        // The key is ignored, so every key yields the same snowed tufts, baked with no tint and no
        // colour.
        val grassTuftMeshesSnowed = LazyMapInvalidatable(invalidator) { _: GrassKey -> GrassMeshes.cache(tufts("better_grass_snowed", null)) }

        /** 64 tufts of the ShortGrassConfig shape; tinted by the key's tint index, else coloured with its colour. */
        private fun tufts(sprite: String, key: GrassKey?): Array<List<HalfBakedQuad>> {
            // The tuft shape always follows the shortGrass options, whichever sprite is used.
            val grass = config.shortGrass
            // The three sprite variants are used in turn: model 0 takes _0, 1 takes _1, 2 takes _2
            // and 3 takes _0 again.
            val sprites = (0 until 3).map { Atlas.BLOCKS[ResourceLocation("betterfoliage", "blocks/${sprite}_$it")] }
            return tuftModels(grass.size.value, grass.heightMin.value, grass.heightMax.value, grass.hOffset.value).mapIndexed { idx, model ->
                bake(model.map { quad ->
                    val textured = quad.sprite(sprites[idx % sprites.size])
                    // A null key leaves the quads white and untinted. A tint index wins over the
                    // fixed colour, so only keys with tintIndex -1 bake overlayColor into the
                    // vertices.
                    when {
                        key == null -> textured
                        key.tintIndex != -1 -> textured.colorIndex(key.tintIndex)
                        else -> textured.color(key.overlayColor)
                    }
                }, false, false)
            }.toTypedArray()
        }
    }
}
