/*
 * Cactus model whose work is all done in CactusMeshes. prepare chooses the per-block variants,
 * getQuads returns the baked quads and lit returns them with their lighters. Each call passes this
 * model, so the helpers can reach its stem and base. The companion fetches sprites from the block
 * atlas on every access.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.fixes.CactusMeshes
import mods.betterfoliage.fixes.CactusStem
import mods.betterfoliage.model.FixedSpriteSet
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.model.SpriteSet
import mods.betterfoliage.render.pipeline.Layers
import mods.betterfoliage.util.Atlas
import mods.betterfoliage.util.Invalidator

import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.renderer.texture.TextureAtlasSprite
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.model.data.ModelData

/** A cactus drawn with inset stem caps, a spiky cross and a thorn arm (variants chosen by position). */
class StandardCactusModel(base: BakedModel) : SpecialRenderModel(base) {
    /**
     * A CactusStem built around the base model, reachable from outside only through the accessor
     * below.
     */
    private val stem = CactusStem(base)

    fun `rlfoliage$getStem`(): BakedModel = stem

    override fun prepare(ctx: BlockCtx, random: RandomSource): Any = CactusMeshes.prepare(this, ctx, random)

    /**
     * Only a CactusRenderData adds the cactus layer; Unit or any other value adds none.
     */
    override fun extraRenderTypes(renderData: Any): Set<RenderType> = if (renderData is CactusRenderData) setOf(Layers.cactus) else emptySet()

    override fun lit(renderData: Any?, layer: RenderType) = CactusMeshes.lit(this, renderData, layer)

    /**
     * Every layer and side goes to CactusMeshes.baked; this class adds no quads of its own.
     */
    override fun getQuads(state: BlockState?, side: Direction?, random: RandomSource, data: ModelData, layer: RenderType?): List<BakedQuad> =
        CactusMeshes.baked(this, state, side, random, data, layer)

    /**
     * thornSprites holds two sprites, so through FixedSpriteSet's wrapping an even arm index picks
     * _0 and an odd one picks _1.
     */
    companion object {
        val invalidator = Invalidator()
        /** Looked up on each call, so the meshes built after a stitch get that stitch's sprites. */
        val thornSprites: SpriteSet get() = FixedSpriteSet((0..1).map { sprite("better_cactus_arm_$it") })
        // Like thornSprites, this is read from the atlas on every access rather than stored.
        val crossSprite: TextureAtlasSprite get() = sprite("better_cactus")

        // All cactus sprites live under betterfoliage:blocks/ in the block atlas.
        private fun sprite(name: String) = Atlas.BLOCKS[ResourceLocation("betterfoliage", "blocks/$name")]
    }
}
