/*
 * Computes a texture's average colour for tinting. averageHSB resolves the texture id to its PNG
 * through textureFile, loads it with BakeColors.loadImage, averages the non-transparent pixels
 * channel by channel, and converts the result with HSB.fromColor. Every failure along the way
 * falls back to NEUTRAL.
 */
package mods.betterfoliage.util

import java.io.IOException

import mods.betterfoliage.fixes.BakeColors
import mods.betterfoliage.model.HSB

import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation

/** The PNG of a texture id such as `minecraft:block/oak_leaves`. */
fun textureFile(texture: ResourceLocation) = ResourceLocation(texture.m_135827_(), "textures/${texture.m_135815_()}.png")

/** What a texture that cannot be read averages to: plain white. */
private val NEUTRAL = HSB(0.0f, 0.0f, 1.0f)

/**
 * The average colour of a texture id (e.g. `minecraft:block/oak_leaves`), read from
 * `textures/<path>.png` of the resource manager. Only pixels with some alpha count; the average is
 * taken in RGB and then converted. A missing or unreadable (or fully transparent) texture gives white.
 */
val ResourceLocation.averageHSB: HSB get() {
    // orElse(null) turns a missing resource into null, so the elvis operator returns white.
    val resource = Minecraft.m_91087_().m_91098_().m_213713_(textureFile(this)).orElse(null) ?: return NEUTRAL
    // Only IOException is caught here; any other exception from loading propagates to the caller.
    val image = try { BakeColors.loadImage(resource) } catch (e: IOException) { null } ?: return NEUTRAL

    // Long sums prevent overflow: a 4096x4096 image can reach about 4.3 billion per channel, which
    // is past the Int limit.
    var count = 0L; var red = 0L; var green = 0L; var blue = 0L
    for (y in 0 until image.height) for (x in 0 until image.width) {
        val argb = image.getRGB(x, y)
        // A pixel with alpha 0 is skipped; any non-zero alpha counts the pixel at full weight.
        if (argb ushr 24 == 0) continue
        count++
        red += argb shr 16 and 255
        green += argb shr 8 and 255
        blue += argb and 255
    }
    if (count == 0L) return NEUTRAL
    // Integer division truncates each channel mean; for example, reds of 255 and 254 over 2 pixels
    // give 254.
    return HSB.fromColor(((red / count).toInt() shl 16) or ((green / count).toInt() shl 8) or (blue / count).toInt())
}
