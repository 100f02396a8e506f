/*
 * Defines the netherrack group: push opens it, the tuft entries are defined inside it, and
 * FoliageRules.defineRoots adds further entries before pop closes it.
 */
package mods.betterfoliage.config

import mods.betterfoliage.fixes.FoliageRules
import net.minecraftforge.common.ForgeConfigSpec

class NetherrackConfig(builder: ForgeConfigSpec.Builder) {
    init { builder.push("netherrack") }
    val enabled   = MainConfig.bool(builder, "enabled", true, "Render hanging vine tufts under netherrack ceilings")
    val hOffset   = MainConfig.dbl (builder, "hOffset", 0.2, 0.0, 0.4, "Random horizontal offset of each tuft")
    val heightMin = MainConfig.dbl (builder, "heightMin", 0.6, 0.1, 1.5, "Minimum tuft height")
    val heightMax = MainConfig.dbl (builder, "heightMax", 0.8, 0.1, 1.5, "Maximum tuft height")
    val size      = MainConfig.dbl (builder, "size", 1.0, 0.5, 1.5, "Tuft width")

    /**
     * Kotlin runs init blocks and property initializers in textual order, so this block runs after
     * every entry above, keeping them all inside the group.
     */
    init {
        FoliageRules.defineRoots(builder)
        builder.pop()
    }
}
