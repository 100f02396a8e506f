/*
 * Leaf block model that hands the per-block choice and layers to FoliageModelData and the quad
 * output to LeafMeshes. Its companion bakes the 64 leaf overlay meshes. There is one set per
 * LeafKey, using the overlay sprite BetterFoliage picks for the key's texture, and one shared snow
 * set. Both depend on config.leaves and the block atlas and are tied to invalidator. colorFor and
 * particleColorFor compute the same average colour.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.BetterFoliage
import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.config.config
import mods.betterfoliage.fixes.BakeColors
import mods.betterfoliage.fixes.FoliageModelData
import mods.betterfoliage.fixes.LeafMeshes
import mods.betterfoliage.fixes.LeafShapePreview
import mods.betterfoliage.model.HalfBakedQuad
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.model.bake
import mods.betterfoliage.util.Atlas
import mods.betterfoliage.util.Double3
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.LazyInvalidatable
import mods.betterfoliage.util.LazyMapInvalidatable

import java.util.Random

import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.renderer.texture.TextureAtlasSprite
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.model.data.ModelData

/** A leaf block drawn with a round leaf overlay (one of 64 variants) over its own model. */
class StandardLeafModel(base: BakedModel, val key: LeafKey) : SpecialRenderModel(base) {

    override fun prepare(ctx: BlockCtx, random: RandomSource): Any = FoliageModelData.leafPreparation(ctx, random)

    override fun extraRenderTypes(renderData: Any): Set<RenderType> = FoliageModelData.leafLayers(renderData)

    /**
     * Both lit and getQuads pass this model on, so LeafMeshes works with this block's key.
     */
    override fun lit(renderData: Any?, layer: RenderType) = LeafMeshes.lit(this, renderData, layer)

    override fun getQuads(state: BlockState?, side: Direction?, random: RandomSource, data: ModelData, layer: RenderType?): List<BakedQuad> =
        LeafMeshes.baked(this, state, side, random, data, layer)

    companion object {
        val invalidator = Invalidator()

        /** The colour of the leaf overlay: the texture's average colour. */
        fun colorFor(texture: ResourceLocation): Int = BakeColors.average(texture).asColor

        /** The colour of falling leaves: the texture's average colour. */
        fun particleColorFor(texture: ResourceLocation): Int = BakeColors.average(texture).asColor

        // Built on first request for each key. The key's tint index goes onto every quad, and
        // false is passed to LeafMeshes.cache, where the snow set passes true.
        val leafModelsNormal = LazyMapInvalidatable(invalidator) { key: LeafKey ->
            LeafMeshes.cache(leafMeshes(Atlas.BLOCKS[BetterFoliage.leafOverlaySprite(key.texture)], key.tintIndex), false)
        }

        // Tint -1 leaves the snow untinted, and this one set serves every key.
        val leafModelsSnowOverlay by LazyInvalidatable(invalidator) {
            LeafMeshes.cache(leafMeshes(Atlas.BLOCKS[ResourceLocation("betterfoliage", "blocks/better_leaves_snowed")], -1), true)
        }

        /** 64 leaf shapes of the configured size, each at its own random offset. */
        private fun leafMeshes(sprite: TextureAtlasSprite, tintIndex: Int): Array<List<HalfBakedQuad>> {
            val leaves = config.leaves
            val size = leaves.size.value
            // The fixed seed gives the same vertical lifts on every bake with the same config.
            val random = Random(64L)
            val shapes = LeafShapePreview.models(64, size, size, leaves.hOffset.value)
            // shapes must hold at least 64 models, since each index reads its own shape together
            // with the idx-th lift.
            return Array(64) { idx ->
                val lift = Double3(0.0, (random.nextDouble() * 2.0 - 1.0) * leaves.vOffset.value, 0.0)
                // Each quad is moved, then textured and tinted, then baked without diffuse shading
                // or ambient occlusion.
                bake(shapes[idx].map { it.move(lift).sprite(sprite).colorIndex(tintIndex) }, false, false)
            }
        }
    }
}
