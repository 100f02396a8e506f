/*
 * Defines the shortGrass group's entries between push and pop, and adds enabled(random), which
 * combines the section switch with a population roll per call.
 */
package mods.betterfoliage.config

import net.minecraft.util.RandomSource
import net.minecraftforge.common.ForgeConfigSpec

class ShortGrassConfig(builder: ForgeConfigSpec.Builder) {
    init { builder.push("shortGrass") }
    val enabled           = MainConfig.bool(builder, "enabled", true, "Render tufts of grass on top of grass blocks")
    /**
     * snowEnabled and myceliumEnabled are only defined here; enabled(random) does not read them.
     */
    val snowEnabled       = MainConfig.bool(builder, "snowEnabled", true, "Also render tufts on snowed-over grass blocks")
    val myceliumEnabled   = MainConfig.bool(builder, "myceliumEnabled", true, "Also render tufts (mycelium-colored) on mycelium blocks")
    val hOffset           = MainConfig.dbl (builder, "hOffset", 0.2, 0.0, 0.4, "Random horizontal offset of each tuft")
    val heightMin         = MainConfig.dbl (builder, "heightMin", 0.6, 0.1, 2.5, "Minimum tuft height")
    val heightMax         = MainConfig.dbl (builder, "heightMax", 0.8, 0.1, 2.5, "Maximum tuft height")
    val size              = MainConfig.dbl (builder, "size", 1.0, 0.5, 1.5, "Tuft width")
    /**
     * The default of 64 is also the upper bound.
     */
    val population        = MainConfig.int_(builder, "population", 64, 0, 64, "Chance (out of 64) that a given grass block gets a tuft")
    init { builder.pop() }

    /**
     * Only this section's switch is checked; MainConfig.enabled is not read, and no random value
     * is drawn while enabled.value is false.
     */
    fun enabled(random: RandomSource): Boolean =
        enabled.value && random.m_188503_(64) < population.value
}
