/*
 * Builds the whole config tree from one ForgeConfigSpec.Builder: the root switch is defined first,
 * then each section's constructor opens its own group, defines entries and closes it. The builder
 * is stateful, so the property order here fixes where each entry lands in the spec. The companion
 * helpers chain comment straight into the define call and wrap the result with its default and
 * bounds.
 */
package mods.betterfoliage.config

import net.minecraftforge.common.ForgeConfigSpec

class MainConfig(builder: ForgeConfigSpec.Builder) {
    val enabled = bool(builder, "enabled", true, "Master switch for all RLFoliage rendering")
    /**
     * Each section must pop its own group before the next one is constructed, or later sections
     * would nest inside it.
     */
    val leaves        = LeavesConfig(builder)
    val shortGrass    = ShortGrassConfig(builder)
    val algae         = AlgaeConfig(builder)
    val reed          = ReedConfig(builder)
    val coral         = CoralConfig(builder)
    val lilypad       = LilypadConfig(builder)
    val fallingLeaves = FallingLeavesConfig(builder)
    val netherrack    = NetherrackConfig(builder)
    val risingSoul    = RisingSoulConfig(builder)
    val cactus        = CactusConfig(builder)
    val packedIce     = PackedIceConfig(builder)

    companion object {
        // comment attaches to the next define, so it is chained directly.
        fun bool(builder: ForgeConfigSpec.Builder, name: String, default: Boolean, comment: String): ConfigEntry<Boolean> =
            ConfigEntry(builder.comment(comment).define(name, default), comment, default)
        fun dbl (builder: ForgeConfigSpec.Builder, name: String, default: Double, min: Double, max: Double, comment: String): ConfigEntry<Double>  =
            ConfigEntry(builder.comment(comment).defineInRange(name, default, min, max), comment, default, min, max)
        fun int_(builder: ForgeConfigSpec.Builder, name: String, default: Int, min: Int, max: Int, comment: String): ConfigEntry<Int>  =
            ConfigEntry(builder.comment(comment).defineInRange(name, default, min, max), comment, default, min, max)
    }
}
