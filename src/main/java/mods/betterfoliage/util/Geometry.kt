/*
 * Small vector and rotation math for placing and lighting meshes. Double3 and Int3 carry positions
 * and offsets. Rotation stores a turn made of 90-degree steps as an integer matrix and applies it
 * to vectors directly and to directions through a table built at construction. rot makes the
 * quarter turns that times and after compose.
 */
package mods.betterfoliage.util

import kotlin.math.sqrt

import net.minecraft.core.Direction

/** The six directions, in Direction order. */
val allDirections: Array<Direction> = Direction.values()

/** The six directions followed by null (the unculled "no side" of a model query). */
val directionsAndNull: List<Direction?> = allDirections.toList() + null

/** A vector (or position) of doubles. */
data class Double3(val x: Double, val y: Double, val z: Double) {
    constructor(dir: Direction) : this(dir.m_122429_().toDouble(), dir.m_122430_().toDouble(), dir.m_122431_().toDouble())

    operator fun plus(other: Double3) = Double3(x + other.x, y + other.y, z + other.z)
    operator fun minus(other: Double3) = Double3(x - other.x, y - other.y, z - other.z)
    operator fun times(scale: Double) = Double3(x * scale, y * scale, z * scale)
    operator fun unaryMinus() = Double3(-x, -y, -z)

    infix fun dot(other: Double3) = x * other.x + y * other.y + z * other.z
    /**
     * Right-handed: (1,0,0) cross (0,1,0) is (0,0,1).
     */
    infix fun cross(o: Double3) = Double3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x)

    /**
     * For example, the length of (3, 4, 0) is 5.
     */
    val length: Double get() = sqrt(dot(this))

    /** This vector scaled to length 1; a zero vector stays zero. */
    val normalize: Double3 get() = length.let { if (it == 0.0) this else times(1.0 / it) }

    /** The direction whose step has the largest dot product with this vector (the first one on a tie). */
    val nearestCardinal: Direction get() {
        var best = allDirections[0]
        // Because the comparison is strict, ties keep the earlier direction, and a zero vector
        // returns DOWN, the first direction.
        var bestDot = Double.NEGATIVE_INFINITY
        for (dir in allDirections) {
            // The dot with a unit step is the matching signed component. For example, (0.2, -0.9,
            // 0.1) scores 0.9 for DOWN, the best.
            val d = x * dir.m_122429_() + y * dir.m_122430_() + z * dir.m_122431_()
            if (d > bestDot) { best = dir; bestDot = d }
        }
        return best
    }
}

/** An integer offset. */
data class Int3(val x: Int, val y: Int, val z: Int) {
    constructor(dir: Direction) : this(dir.m_122429_(), dir.m_122430_(), dir.m_122431_())

    operator fun plus(other: Int3) = Int3(x + other.x, y + other.y, z + other.z)
}

/**
 * A rotation made of 90° steps, kept as an integer 3x3 matrix (row-major) acting on column vectors.
 */
class Rotation(private val m: IntArray) {

    /** The rotated direction of each direction, by ordinal. */
    private val directions: Array<Direction> = Array(6) { idx ->
        val dir = allDirections[idx]
        // Each direction's step is multiplied by the matrix and matched back to a direction. first
        // throws unless every step lands on a unit axis, so m must be a 90-degree-step matrix.
        val x = m[0] * dir.m_122429_() + m[1] * dir.m_122430_() + m[2] * dir.m_122431_()
        val y = m[3] * dir.m_122429_() + m[4] * dir.m_122430_() + m[5] * dir.m_122431_()
        val z = m[6] * dir.m_122429_() + m[7] * dir.m_122430_() + m[8] * dir.m_122431_()
        allDirections.first { it.m_122429_() == x && it.m_122430_() == y && it.m_122431_() == z }
    }

    /** This rotation applied [n] times (a negative [n] applies the inverse); 0 gives the identity. */
    operator fun times(n: Int): Rotation {
        // For example, rot(NORTH) * 2 applies the quarter turn twice, which is a half turn.
        val step = if (n < 0) inverse else this
        var result = IDENTITY
        repeat(if (n < 0) -n else n) { result = step.after(result) }
        return result
    }

    /** This rotation applied after [first]. */
    fun after(first: Rotation) = Rotation(IntArray(9) { idx ->
        val row = idx / 3; val col = idx % 3
        // This is the ordinary matrix product this·first, so a vector gets first applied, then
        // this.
        m[row * 3] * first.m[col] + m[row * 3 + 1] * first.m[3 + col] + m[row * 3 + 2] * first.m[6 + col]
    })

    /**
     * This is the transpose, which undoes a rotation because its matrix is orthogonal.
     */
    val inverse: Rotation get() = Rotation(IntArray(9) { idx -> m[(idx % 3) * 3 + idx / 3] })

    fun rotate(v: Double3) = Double3(
        m[0] * v.x + m[1] * v.y + m[2] * v.z,
        m[3] * v.x + m[4] * v.y + m[5] * v.z,
        m[6] * v.x + m[7] * v.y + m[8] * v.z
    )

    /**
     * A table lookup, since all six results were computed at construction.
     */
    fun rotate(dir: Direction): Direction = directions[dir.ordinal]

    companion object {
        val IDENTITY = Rotation(intArrayOf(1, 0, 0, 0, 1, 0, 0, 0, 1))
    }
}

/**
 * A quarter turn about [axis], counter-clockwise when looking from the tip of the axis' step vector
 * towards the origin (right-hand rule). E.g. rot(UP) turns EAST into NORTH.
 */
fun rot(axis: Direction): Rotation {
    val a = intArrayOf(axis.m_122429_(), axis.m_122430_(), axis.m_122431_())
    // R = a·aᵀ + [a]×, Rodrigues' formula for 90°
    val cross = intArrayOf(0, -a[2], a[1], a[2], 0, -a[0], -a[1], a[0], 0)
    // For UP, a = (0,1,0), so a·aᵀ contributes only the middle 1, and the cross term adds 1 at row
    // 0, column 2 and -1 at row 2, column 0. The rows are (0,0,1), (0,1,0) and (-1,0,0).
    return Rotation(IntArray(9) { idx -> a[idx / 3] * a[idx % 3] + cross[idx] })
}
