/*
 * Lets meshes pick a sprite variant by index without knowing how many variants exist.
 */
package mods.betterfoliage.model

import net.minecraft.client.renderer.texture.TextureAtlasSprite

/** A numbered group of sprites (variants of one texture). */
interface SpriteSet {
    val num: Int
    operator fun get(idx: Int): TextureAtlasSprite
}

/** A sprite set over a fixed list; indices wrap around, so any Int picks a sprite. */
class FixedSpriteSet(val sprites: List<TextureAtlasSprite>) : SpriteSet {
    override val num: Int get() = sprites.size
    /**
     * floorMod keeps any index in range. With 2 sprites, 5 gives 1 and -1 gives 1. An empty list
     * throws ArithmeticException here.
     */
    override fun get(idx: Int): TextureAtlasSprite = sprites[Math.floorMod(idx, num)]
}
