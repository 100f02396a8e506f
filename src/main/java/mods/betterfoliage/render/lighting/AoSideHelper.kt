/*
 * Per-face lookup tables for smooth lighting. forSide holds one helper per direction, built
 * eagerly, and callers combine sides, faceCornersIdx and aoIndex to find which of the 24 shared AO
 * slots holds a corner's light.
 */
package mods.betterfoliage.render.lighting

import net.minecraft.core.Direction
import net.minecraft.core.Direction.DOWN
import net.minecraft.core.Direction.EAST
import net.minecraft.core.Direction.NORTH
import net.minecraft.core.Direction.SOUTH
import net.minecraft.core.Direction.UP
import net.minecraft.core.Direction.WEST

/**
 * The geometry of one face for AO: its four [sides] (the directions perpendicular to it; 0/1 and 2/3 are
 * opposite pairs) and the AO slots of its four corners. Corner i lies between sides faceCornersIdx[i]; its
 * light goes to slot aoIndex[i] of the 24 (6 faces x 4 corners).
 */
class AoSideHelper(val face: Direction) {
    /**
     * In each row the negative direction comes first (WEST, NORTH, DOWN), so sides 0 and 2 are the
     * negative ends of the face's two in-plane axes, and corner 0 lies toward both.
     */
    val sides: Array<Direction> = when (face) {
        DOWN, UP -> arrayOf(WEST, EAST, NORTH, SOUTH)
        NORTH, SOUTH -> arrayOf(WEST, EAST, DOWN, UP)
        WEST, EAST -> arrayOf(DOWN, UP, NORTH, SOUTH)
    }

    /**
     * Slots are face-major: EAST has ordinal 5, so its corners use 20 to 23.
     */
    val aoIndex: IntArray = IntArray(4) { face.ordinal * 4 + it }

    companion object {
        /**
         * Indexed by Direction ordinal, since values() lists the directions in that order.
         */
        @JvmField val forSide: Array<AoSideHelper> = Array(6) { AoSideHelper(Direction.values()[it]) }

        /** For corner i, the indices into [sides] of the two sides meeting there. */
        @JvmField val faceCornersIdx: Array<Pair<Int, Int>> = arrayOf(0 to 2, 0 to 3, 1 to 2, 1 to 3)
    }
}
