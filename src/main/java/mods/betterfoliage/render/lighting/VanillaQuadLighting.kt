/*
 * Per-quad lighting output for the custom layer path. A lighter writes packedLight and
 * colorMultiplier for up to four vertices and sets tint, and the renderer reads these arrays right
 * afterwards. reset must run for each block before any quad, because it sets state and the
 * calculator's world.
 */
package mods.betterfoliage.render.lighting

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockAndTintGetter
import net.minecraft.world.level.block.state.BlockState

/** The light of the quad being drawn: per-vertex packed light and shade, and the block tint (r, g, b in 0..1). */
class VanillaQuadLighting {
    val calc = VanillaAoCalculator()
    /**
     * One entry per vertex, and lightFrom fills at most four.
     */
    val packedLight = IntArray(4)
    val colorMultiplier = FloatArray(4)
    val tint = floatArrayOf(1.0f, 1.0f, 1.0f)

    /** The state of the block being drawn (for its tint colour). */
    lateinit var state: BlockState

    /** Starts on a new block. */
    fun reset(world: BlockAndTintGetter, pos: BlockPos, state: BlockState) {
        calc.reset(world, pos)
        this.state = state
    }

    /** Sets [tint] to the block colour of [tintIndex], or white for -1 (untinted). */
    fun updateBlockTint(tintIndex: Int) {
        if (tintIndex == -1) {
            tint.fill(1.0f)
            return
        }
        val color = Minecraft.m_91087_().m_91298_().m_92577_(state, calc.world, calc.blockPos, tintIndex)
        // The colour is packed as 0xRRGGBB. For example, 0x80FF00 gives r = 128/255 ≈ 0.502, g =
        // 1.0 and b = 0.
        tint[0] = (color shr 16 and 255) / 255.0f
        tint[1] = (color shr 8 and 255) / 255.0f
        tint[2] = (color and 255) / 255.0f
    }
}
