/*
 * Declares the leaf model settings in a "leaves" section of the Forge config builder. The push,
 * the entries and the pop run in source order, so all entries stay inside that section.
 */
package mods.betterfoliage.config

import mods.betterfoliage.config.MainConfig.Companion.bool
import mods.betterfoliage.config.MainConfig.Companion.dbl
import mods.betterfoliage.fixes.LeafShapePreview

import net.minecraftforge.common.ForgeConfigSpec

class LeavesConfig(builder: ForgeConfigSpec.Builder) {
    init {
        builder.push("leaves")
    }

    val enabled = bool(builder, "enabled", true, "Render leaves as a puffy round shape")
    val snowEnabled = bool(builder,"snowEnabled", true, "Also render a snow-covered variant on snowy leaves")
    val hideInternal = bool(builder,
        "hideInternal",
        true,
        "Skip the overlay on leaf blocks fully surrounded by other leaves (never visible, cheaper)")
    val hOffset = dbl(builder, "hOffset", 0.2, 0.0, 0.4, "Random horizontal offset of the leaf model")
    val vOffset = dbl(builder, "vOffset", 0.1, 0.0, 0.4, "Random vertical offset of the leaf model")
    val size = dbl(builder, "size", 1.4, 0.75, 2.5, "Size of the leaf model")

    init {
        // Called before the pop, so anything LeafShapePreview adds to the builder is nested under
        // leaves rather than under the parent section.
        LeafShapePreview.define(builder)
        builder.pop()
    }
}
