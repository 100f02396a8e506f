/*
 * Defines the reed group's entries between push and pop, and adds enabled(random), which combines
 * the switch with a population roll.
 */
package mods.betterfoliage.config

import net.minecraft.util.RandomSource
import net.minecraftforge.common.ForgeConfigSpec

class ReedConfig(builder: ForgeConfigSpec.Builder) {
    init { builder.push("reed") }
    val enabled    = MainConfig.bool(builder, "enabled", true, "Render reed/cattail tufts growing up through shallow water")
    val hOffset    = MainConfig.dbl (builder, "hOffset", 0.2, 0.0, 0.4, "Random horizontal offset of each tuft")
    val heightMin  = MainConfig.dbl (builder, "heightMin", 1.7, 1.5, 3.5, "Minimum tuft height")
    val heightMax  = MainConfig.dbl (builder, "heightMax", 2.2, 1.5, 3.5, "Maximum tuft height")
    val population = MainConfig.int_(builder, "population", 32, 0, 64, "Chance (out of 64) that a given shallow-water floor block gets a tuft")
    init { builder.pop() }

    /**
     * && short-circuits, so no random value is drawn while the section is disabled; otherwise the
     * draw from m_188503_(64) must fall below population.value.
     */
    fun enabled(random: RandomSource): Boolean =
        enabled.value && random.m_188503_(64) < population.value
}
