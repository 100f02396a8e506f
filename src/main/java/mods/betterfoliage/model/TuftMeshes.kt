/*
 * Builds the raw cross-shaped geometry that tufts, roots, algae and reeds are baked from.
 * crossModelsRaw makes num horizontally shifted copies of one four-quad cross. tuftModels reuses
 * it at height 1, then stretches each copy to its own height and stands it on the block's top
 * face.
 */
package mods.betterfoliage.model

import java.util.Random

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

import mods.betterfoliage.util.Double3
import mods.betterfoliage.util.rot

import net.minecraft.core.Direction

/**
 * [num] cross models: each is the block's two diagonals as upright rectangles [width] wide (along the
 * diagonal, so it spans ±width/2 on x and z) and [height] tall, centred on the block centre, each drawn
 * from both sides (4 quads, the back ones mirrored in u so the texture reads the same from either side).
 * Each model is shifted horizontally by a random offset of up to [variation]. The offsets come from a
 * fixed seed, so the same arguments give the same models. Quads have no sprite yet.
 */
fun crossModelsRaw(num: Int, width: Double, height: Double, variation: Double): List<List<Quad>> {
    // The seed depends only on num, so the offsets do not change with width, height or variation.
    // num = 64 gives seed 1991.
    val random = Random(num.toLong() * 31L + 7L)
    // Runs from (-w/2, w/2) to (w/2, -w/2), one diagonal of the block when width is 1. Its normal,
    // (w, 0, w) normalised, points at (+x, +z).
    val base = Quad.verticalRectangle(-0.5 * width, 0.5 * width, 0.5 * width, -0.5 * width, -0.5 * height, 0.5 * height)
    val quarter = rot(Direction.UP)
    val cross = (0 until 4).map { base.rotate(quarter * it).mirrorUV(it > 1, false) }
    return List(num) {
        // The angle is drawn before the distance for every model, so the seed fixes the whole
        // sequence. y stays 0, so the shifts are horizontal only.
        val angle = random.nextDouble() * 2.0 * PI
        val distance = random.nextDouble() * variation
        val offset = Double3(cos(angle) * distance, 0.0, sin(angle) * distance)
        cross.map { it.move(offset) }
    }
}

/**
 * 64 tufts standing on the block's top face, [size] wide, each of a height between [heightMin] and
 * [heightMax] and shifted by up to [hOffset]. Fixed seeds make them the same on every bake.
 */
fun tuftModels(size: Double, heightMin: Double, heightMax: Double, hOffset: Double): List<List<Quad>> {
    // A seed of its own keeps the height draws separate from the offset draws made inside
    // crossModelsRaw.
    val random = Random(64L)
    return crossModelsRaw(64, size, 1.0, hOffset).map { model ->
        val height = heightMin + random.nextDouble() * (heightMax - heightMin).coerceAtLeast(0.0)
        // Maps the unit-high cross (y from -0.5 to 0.5) so its bottom sits at y = 0.5, the block
        // top: y' = 0.5 + (y + 0.5) * height. For example, height 0.6 puts the top at 1.1.
        model.map { quad -> quad.transformV { it.copy(xyz = Double3(it.xyz.x, 0.5 + (it.xyz.y + 0.5) * height, it.xyz.z)) } }
    }
}
