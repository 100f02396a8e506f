package mods.betterfoliage.render.block.vanilla

import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation

/** What a leaf model is drawn with: its texture, tint index and the overlay and particle colours. */
data class LeafKey(val texture: ResourceLocation, val tintIndex: Int, val overlayColor: Int, val particleColor: Int)

/** What a grass model's tufts are drawn with: its texture, tint index and the tuft colour. */
data class GrassKey(val texture: ResourceLocation, val tintIndex: Int, val overlayColor: Int)

/** The leaf variant of one block (null: hidden), and whether snow lies on it. */
data class LeafRenderData(val leafIdx: Int?, val hasSnow: Boolean)

/** Whether a grass block is snowed over, and its tuft variant (null: no tuft). */
data class GrassRenderData(val isSnowed: Boolean, val tuftIdx: Int?)

/** The algae and reed variants of a dirt block under water (null: none). */
data class DirtRenderData(val algaeIdx: Int?, val reedIdx: Int?)

/** The cross variant, and the direction and variant of the thorn arm of a cactus. */
data class CactusRenderData(val crossIdx: Int, val armDir: Direction, val armIdx: Int)
