/*
 * Declares the coral settings in a "coral" section of the Forge config builder and rolls, for each
 * block, whether coral is considered. The initializers run in source order between the push and
 * the pop, so every entry lands in that section.
 */
package mods.betterfoliage.config

import mods.betterfoliage.config.MainConfig.Companion.bool
import mods.betterfoliage.config.MainConfig.Companion.dbl
import mods.betterfoliage.config.MainConfig.Companion.int_

import net.minecraft.util.RandomSource
import net.minecraftforge.common.ForgeConfigSpec

class CoralConfig(builder: ForgeConfigSpec.Builder) {
    init {
        builder.push("coral")
    }

    val enabled = bool(builder, "enabled", true,
        "Render coral crust/tufts on sand faces adjacent to deep water")
    val shallowWater = bool(builder, "shallowWater", false,
        "Also allow coral on faces touching water right at the surface (looks odd - off by default, matching upstream)")
    val hOffset = dbl(builder, "hOffset", 0.2, 0.0, 0.4, "Random horizontal offset of each coral tuft")
    val vOffset = dbl(builder, "vOffset", 0.1, 0.0, 0.4, "Random distance the coral crust sticks out from the sand face")
    val size = dbl(builder, "size", 0.7, 0.5, 1.5, "Size of each coral tuft")
    val crustSize = dbl(builder, "crustSize", 1.4, 0.5, 1.5, "Size of the flat coral crust")
    val chance = int_(builder, "chance", 32, 0, 64,
        "Chance (out of 64) that a given eligible sand face gets coral")
    val population = int_(builder, "population", 48, 0, 64,
        "Chance (out of 64) that a given sand block is eligible for coral at all")

    init {
        builder.pop()
    }

    /**
     * Only population enters this roll; chance is not read here. The && short-circuits, so a
     * disabled setting draws no random value. With population 32, a draw below 32 passes.
     */
    fun enabled(random: RandomSource): Boolean = enabled.value && (random.m_188503_(64) < population.value)
}
