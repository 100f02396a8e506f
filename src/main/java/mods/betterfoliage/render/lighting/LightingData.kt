/*
 * A mutable light record, reused in arrays by the AO code. mixFrom passes this record as the first
 * argument of AmbientSamples.mix, together with its four inputs.
 */
package mods.betterfoliage.render.lighting

import mods.betterfoliage.fixes.AmbientSamples

/** The light of one AO sample or corner: packed block/sky light and the shade (AO) multiplier. */
class LightingData {
    /**
     * 0 is the starting value before any sample is taken.
     */
    @JvmField var packedLight: Int = 0
    /**
     * 1.0 leaves the colour unshaded.
     */
    @JvmField var colorMultiplier: Float = 1.0f

    /** This corner's light, the average of a corner sample, its two sides and the face centre. */
    fun mixFrom(corner: LightingData, side1: LightingData, side2: LightingData, center: LightingData) =
        AmbientSamples.mix(this, corner, side1, side2, center)
}
