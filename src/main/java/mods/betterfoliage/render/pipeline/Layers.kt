/*
 * Render types shared by the models and the renderer to decide which layer extra geometry goes in.
 */
package mods.betterfoliage.render.pipeline

import net.minecraft.client.renderer.RenderType

/** The render types the mod's extra geometry is drawn in. */
object Layers {
    /** Round leaves: cutout with mipmaps, like vanilla leaves. */
    val leaves: RenderType = RenderType.m_110457_()
    /** Grass tufts, algae, reeds and other plants: cutout. */
    val tufts: RenderType = RenderType.m_110463_()
    /**
     * Made by the same call as tufts.
     */
    val cactus: RenderType = RenderType.m_110463_()
}
