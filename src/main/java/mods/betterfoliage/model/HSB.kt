/*
 * Converts colours between packed RGB ints and hue, saturation and brightness through
 * java.awt.Color.
 */
package mods.betterfoliage.model

import java.awt.Color

/** A colour as hue, saturation and brightness, each 0..1. */
data class HSB(val hue: Float, val saturation: Float, val brightness: Float) {

    /** The colour as opaque ARGB. */
    val asColor: Int get() = Color.HSBtoRGB(hue, saturation, brightness)

    companion object {
        /** From an RGB (or ARGB, alpha ignored) colour. */
        fun fromColor(rgb: Int): HSB {
            // The shifts pull out red (bits 16..23), green (8..15) and blue (0..7). For example,
            // 0x336699 gives 51, 102 and 153. Passing null makes Color allocate the result array.
            val hsb = Color.RGBtoHSB(rgb shr 16 and 255, rgb shr 8 and 255, rgb and 255, null)
            return HSB(hsb[0], hsb[1], hsb[2])
        }
    }
}
