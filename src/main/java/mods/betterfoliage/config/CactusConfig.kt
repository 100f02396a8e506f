/*
 * Declares the cactus decoration settings in a "cactus" section of the Forge config builder. The
 * push, the four entries and the pop run in source order, so all four land in that section.
 */
package mods.betterfoliage.config

import mods.betterfoliage.config.MainConfig.Companion.bool
import mods.betterfoliage.config.MainConfig.Companion.dbl

import net.minecraftforge.common.ForgeConfigSpec

class CactusConfig(builder: ForgeConfigSpec.Builder) {
    init {
        builder.push("cactus")
    }

    val enabled = bool(builder, "enabled", true,
        "Add a spiky cross and a thorn arm to cactus blocks")
    val size = dbl(builder, "size", 0.8, 0.5, 1.5, "Size of the cross/arm decorations")
    val sizeVariation = dbl(builder, "sizeVariation", 0.1, 0.0, 0.5, "Random variation in decoration size")
    val hOffset = dbl(builder, "hOffset", 0.1, 0.0, 0.5, "Random offset of the cross/arm decorations")

    init {
        builder.pop()
    }
}
