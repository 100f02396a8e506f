package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.fixes.CactusStem
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.model.SpriteSet
import mods.betterfoliage.util.Invalidator

import net.minecraft.client.renderer.texture.TextureAtlasSprite
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.util.RandomSource

class StandardCactusModel(base: BakedModel) : SpecialRenderModel(base) {
    private val stem = CactusStem(base)

    fun `rlfoliage$getStem`(): BakedModel = stem

    override fun prepare(ctx: BlockCtx, random: RandomSource): Any = TODO("cactus (issue: cactus cross, thorn arm and inset stem caps)")

    companion object {
        val invalidator = Invalidator()
        val thornSprites: SpriteSet get() = TODO("cactus (issue: cactus cross, thorn arm and inset stem caps)")
        val crossSprite: TextureAtlasSprite get() = TODO("cactus (issue: cactus cross, thorn arm and inset stem caps)")
    }
}
