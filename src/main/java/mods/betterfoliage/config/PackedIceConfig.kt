/*
 * Defines the packedIce group: push opens it, the icicle entries are defined in declaration order,
 * and pop closes it.
 */
package mods.betterfoliage.config

import net.minecraftforge.common.ForgeConfigSpec

class PackedIceConfig(builder: ForgeConfigSpec.Builder) {
    init { builder.push("packedIce") }
    val enabled    = MainConfig.bool(builder, "enabled", true, "Render hanging icicle tufts under packed ice ceilings")
    val hOffset    = MainConfig.dbl (builder, "hOffset", 0.1, 0.0, 0.4, "Random horizontal offset of each icicle")
    val heightMin  = MainConfig.dbl (builder, "heightMin", 1.0, 0.1, 1.5, "Minimum icicle length")
    /**
     * The upper bound of 1.5 is also the default, so the default sits at the edge of the allowed
     * range.
     */
    val heightMax  = MainConfig.dbl (builder, "heightMax", 1.5, 0.1, 1.5, "Maximum icicle length")
    val population = MainConfig.int_(builder, "population", 16, 0, 64, "Chance (out of 64) that a given packed ice ceiling block gets an icicle")
    init { builder.pop() }
}
