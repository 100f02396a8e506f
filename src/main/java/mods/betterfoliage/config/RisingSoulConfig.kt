/*
 * Declares the rising soul options inside a risingSoul section of the client config.
 */
package mods.betterfoliage.config

import mods.betterfoliage.config.MainConfig.Companion.bool
import mods.betterfoliage.config.MainConfig.Companion.dbl

import net.minecraftforge.common.ForgeConfigSpec

class RisingSoulConfig(builder: ForgeConfigSpec.Builder) {
    /**
     * Kotlin runs initialisers in order, so this push comes before the two options and the pop
     * after them, keeping both options inside the section.
     */
    init {
        builder.push("risingSoul")
    }

    val enabled = bool(builder, "enabled", true, "Spawn soul particles rising from soul sand")
    val chance = dbl(builder, "chance", 0.02, 0.001, 1.0, "Chance a sampled soul sand block spawns a soul on a given check")

    init {
        builder.pop()
    }
}
