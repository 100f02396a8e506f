/*
 * Helpers for recognising leaf blocks and textures, and for cutting a round overlay out of a leaf
 * image. The overlay keeps the source pixels inside a circle and leaves the rest transparent.
 */
package mods.betterfoliage.resource.generated

import java.awt.image.BufferedImage

import mods.betterfoliage.util.textureFile

import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation

/** Leaf-named blocks that are not leaf blocks, left out of leaf handling whatever their name says. */
val excludedLeafBlocks: Set<ResourceLocation> = emptySet()

/** True when the game's resources hold the texture's PNG. */
fun leafTextureExists(texture: ResourceLocation): Boolean =
    Minecraft.m_91087_().m_91098_().m_213713_(textureFile(texture)).isPresent

/** True for a registry path named as leaves: `leaves` or `..._leaves`. */
fun isLeafNamedPath(path: String): Boolean = path == "leaves" || path.endsWith("_leaves")

/**
 * The round-leaf overlay of a leaf texture: the same image with every pixel outside the circle
 * centred on it (diameter = the image's width) made transparent.
 */
fun roundLeafOverlay(source: BufferedImage): BufferedImage {
    // A new TYPE_INT_ARGB image starts fully transparent, so only the pixels copied below are
    // visible.
    val result = BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_ARGB)
    val radius = source.width / 2.0
    for (y in 0 until source.height) for (x in 0 until source.width) {
        // Each frame of an animated texture (a vertical strip) gets its own circle.
        val dx = x + 0.5 - radius
        // Taking y modulo the width restarts the circle every width rows. A 16x48 strip holds
        // three 16-pixel frames, each with its own circle of radius 8.
        val dy = (y % source.width) + 0.5 - radius
        // Pixel centres are tested. In a 16-wide image, pixel (0,0) lies √(7.5² + 7.5²) ≈ 10.6
        // from the centre, which is more than 8, so it is dropped, while (8,8) is kept.
        if (dx * dx + dy * dy <= radius * radius) result.setRGB(x, y, source.getRGB(x, y))
    }
    return result
}
