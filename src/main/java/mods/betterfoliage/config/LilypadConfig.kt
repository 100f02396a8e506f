/*
 * Declares the lily pad settings in a "lilypad" section of the Forge config builder. The push, the
 * three definitions and the pop sit together in one init block.
 */
package mods.betterfoliage.config

import mods.betterfoliage.config.MainConfig.Companion.bool
import mods.betterfoliage.config.MainConfig.Companion.dbl
import mods.betterfoliage.config.MainConfig.Companion.int_

import net.minecraftforge.common.ForgeConfigSpec

class LilypadConfig(builder: ForgeConfigSpec.Builder) {
    val enabled: ConfigEntry<Boolean>
    val hOffset: ConfigEntry<Double>
    val population: ConfigEntry<Int>

    /**
     * Each val declared above must be assigned exactly once here before the constructor finishes.
     */
    init {
        builder.push("lilypad")
        enabled = bool(builder, "enabled", true, "Render root tufts (and occasionally a flower) hanging below lily pads")
        hOffset = dbl(builder, "hOffset", 0.1, 0.0, 0.25, "Random horizontal offset of the roots/flower")
        population = int_(builder, "population", 16, 0, 64,
            "Chance (out of 64) that a given lily pad additionally gets a flower")
        builder.pop()
    }
}
