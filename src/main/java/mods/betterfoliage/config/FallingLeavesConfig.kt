/*
 * Declares the falling leaf particle settings in a "fallingLeaves" section of the Forge config
 * builder. The push, the entry initializers and the final init run in source order.
 */
package mods.betterfoliage.config

import mods.betterfoliage.config.MainConfig.Companion.bool
import mods.betterfoliage.config.MainConfig.Companion.dbl
import mods.betterfoliage.fixes.LeafParticleOptions

import net.minecraftforge.common.ForgeConfigSpec

class FallingLeavesConfig(builder: ForgeConfigSpec.Builder) {
    init {
        builder.push("fallingLeaves")
    }

    val enabled = bool(builder, "enabled", true,
        "Spawn leaf particles drifting down from leaf blocks")
    val speed = dbl(builder, "speed", 0.05, 0.01, 0.15, "Fall speed")
    val windStrength = dbl(builder, "windStrength", 0.5, 0.1, 2.0, "How strongly ambient wind pushes falling leaves sideways")
    val stormStrength = dbl(builder, "stormStrength", 0.8, 0.1, 2.0, "Extra sideways wind push while raining")
    val size = dbl(builder, "size", 0.75, 0.25, 1.5, "Particle size")
    val chance = dbl(builder, "chance", 0.05, 0.001, 1.0, "Chance a sampled leaf block spawns a particle on a given check")
    val perturb = dbl(builder, "perturb", 0.25, 0.01, 1.0, "Random horizontal drift, independent of wind")
    val lifetime = dbl(builder, "lifetime", 5.0, 1.0, 15.0, "Particle lifetime in seconds")

    init {
        // This runs before the pop, so whatever LeafParticleOptions defines on the builder lands
        // in the fallingLeaves section. After the pop it would go to the parent section instead.
        LeafParticleOptions.define(builder)
        builder.pop()
    }
}
