/*
 * Declares the algae settings in an "algae" section of the Forge config builder. Kotlin runs the
 * push, the entry initializers and the pop in source order, so every entry lands in that section.
 */
package mods.betterfoliage.config

import mods.betterfoliage.config.MainConfig.Companion.bool
import mods.betterfoliage.config.MainConfig.Companion.dbl
import mods.betterfoliage.config.MainConfig.Companion.int_

import net.minecraft.util.RandomSource
import net.minecraftforge.common.ForgeConfigSpec

class AlgaeConfig(builder: ForgeConfigSpec.Builder) {
    init {
        builder.push("algae")
    }

    val enabled = bool(builder,"enabled", true, "Render seaweed/algae tufts on the deep ocean floor")
    val hOffset = dbl(builder,"hOffset", 0.1, 0.0, 0.25, "Random horizontal offset of each tuft")
    val heightMin = dbl(builder,"heightMin", 0.5, 0.1, 1.5, "Minimum tuft height")
    val heightMax = dbl(builder,"heightMax", 1.0, 0.1, 1.5, "Maximum tuft height")
    val size = dbl(builder,"size", 1.0, 0.5, 1.5, "Tuft width")
    val population = int_(builder,"population", 48, 0, 64,
        "Chance (out of 64) that a given ocean floor block gets a tuft")

    init {
        builder.pop()
    }

    /**
     * The && short-circuits, so no random value is drawn when the setting is off. With population
     * 48, a draw below 48 passes.
     */
    fun enabled(random: RandomSource): Boolean = enabled.value && (random.m_188503_(64) < population.value)
}
