/*
 * Looks sprites up by id in the block and particle atlases. Each call fetches the atlas from the
 * texture manager again, so nothing is cached here.
 */
package mods.betterfoliage.util

import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.texture.TextureAtlas
import net.minecraft.client.renderer.texture.TextureAtlasSprite
import net.minecraft.resources.ResourceLocation

/** The texture atlases the mod takes sprites from. */
enum class Atlas(val resourceId: ResourceLocation) {
    /**
     * resourceId is the location under which the texture manager holds the stitched atlas.
     */
    BLOCKS(ResourceLocation("minecraft", "textures/atlas/blocks.png")),
    PARTICLES(ResourceLocation("minecraft", "textures/atlas/particles.png"));

    /** The sprite stitched into this atlas under [id] (the missing sprite when there is none). */
    operator fun get(id: ResourceLocation): TextureAtlasSprite =
        (Minecraft.m_91087_().m_91097_().m_118506_(resourceId) as TextureAtlas).m_118316_(id)
}
