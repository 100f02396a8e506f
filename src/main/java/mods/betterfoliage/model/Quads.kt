/*
 * Immutable quad geometry that the mod's extra meshes are built from. Every transform returns a
 * new Quad, so a mesh can be derived step by step (rotate, mirror, move, then set a sprite) before
 * it is baked. The companion builds the upright rectangles that crosses and tufts start from, and
 * computes the default normal.
 */
package mods.betterfoliage.model

import mods.betterfoliage.util.Double3
import mods.betterfoliage.util.Rotation

import net.minecraft.client.renderer.texture.TextureAtlasSprite

/*
 * Coordinates: quads are built in BLOCK-CENTRED coordinates, the block spanning -0.5..0.5 on each axis
 * (its centre is the origin, its top face is y = +0.5). `bake` adds 0.5 to get the block-local 0..1
 * positions of the baked vertex data.
 * UVs are centred too: -0.5..0.5 on each axis covers the whole sprite (u to the right, v downwards).
 */

/** A texture coordinate, centred: -0.5..0.5 maps onto the sprite. */
data class UV(val u: Double, val v: Double)

/**
 * One vertex: position (block-centred), texture coordinate, ARGB colour (-1 = white) and an optional
 * own normal (null: the quad's normal is used).
 */
data class Vertex(
    val xyz: Double3 = Double3(0.0, 0.0, 0.0),
    val uv: UV = UV(0.0, 0.0),
    val color: Int = -1,
    val normal: Double3? = null
)

/**
 * A quad of four vertices, counter-clockwise when seen from its front. [normal] defaults to the face normal
 * of the vertices; it is kept by move/scale/transformV/mirrorUV, turned by rotate, and set by withNormal.
 */
class Quad(
    val verts: Array<Vertex>,
    val sprite: TextureAtlasSprite? = null,
    val colorIndex: Int = -1,
    val normal: Double3 = faceNormal(verts)
) {
    /**
     * Copies the quad with one field replaced. The normal is passed through unchanged, so moving
     * or scaling vertices never recomputes it.
     */
    private fun with(
        verts: Array<Vertex> = this.verts, sprite: TextureAtlasSprite? = this.sprite,
        colorIndex: Int = this.colorIndex, normal: Double3 = this.normal
    ) = Quad(verts, sprite, colorIndex, normal)

    /** Every vertex replaced by [trans] of it. */
    fun transformV(trans: (Vertex) -> Vertex): Quad = with(verts = Array(verts.size) { trans(verts[it]) })

    /** Scaled about the block centre. */
    fun scale(factor: Double) = transformV { it.copy(xyz = it.xyz * factor) }

    /**
     * The offset is in block-centred units; for example, (0, -1, 0) drops a quad into the block
     * below.
     */
    fun move(offset: Double3) = transformV { it.copy(xyz = it.xyz + offset) }

    /**
     * Positions, any per-vertex normals and the quad normal are all turned, so the lighting normal
     * still matches the turned face.
     */
    fun rotate(rotation: Rotation) = Quad(
        Array(verts.size) { verts[it].let { v -> v.copy(xyz = rotation.rotate(v.xyz), normal = v.normal?.let(rotation::rotate)) } },
        sprite, colorIndex, rotation.rotate(normal)
    )

    /**
     * Negating u or v mirrors the texture about its centre, so u = -0.5 becomes 0.5. With neither
     * flag set, the same instance is returned.
     */
    fun mirrorUV(mirrorU: Boolean, mirrorV: Boolean): Quad =
        if (!mirrorU && !mirrorV) this
        else transformV { it.copy(uv = UV(if (mirrorU) -it.uv.u else it.uv.u, if (mirrorV) -it.uv.v else it.uv.v)) }

    /**
     * A sprite must be set before baking, because bake rejects a quad without one.
     */
    fun sprite(sprite: TextureAtlasSprite) = with(sprite = sprite)

    /**
     * The tint index is handed to the baked quad; -1, the default, means untinted.
     */
    fun colorIndex(colorIndex: Int) = with(colorIndex = colorIndex)

    /** Every vertex coloured [color] (ARGB). */
    fun color(color: Int) = transformV { it.copy(color = color) }

    /**
     * Replaces only the quad normal; any per-vertex normals stay as they are.
     */
    fun withNormal(normal: Double3) = with(normal = normal)

    /**
     * For four vertices, faceNormal crosses the two diagonals, which tolerates a slightly bent
     * quad. For fewer vertices it crosses two edges from vertex 0. For example,
     * verticalRectangle(-0.5, 0, 0.5, 0, -0.5, 0.5) has diagonals (1, -1, 0) and (1, 1, 0), which
     * give (0, 0, 2) and normalise to (0, 0, 1).
     */
    companion object {
        /**
         * An upright rectangle from (x1, z1) on its left to (x2, z2) on its right, between heights yBottom and
         * yTop. u runs from -0.5 at (x1, z1) to 0.5 at (x2, z2), v from -0.5 at the top to 0.5 at the
         * bottom. Its normal is (z1 - z2, 0, x2 - x1) normalised: seen from the front, (x1, z1) is on the
         * left.
         */
        fun verticalRectangle(x1: Double, z1: Double, x2: Double, z2: Double, yBottom: Double, yTop: Double) = Quad(arrayOf(
            Vertex(Double3(x1, yTop, z1), UV(-0.5, -0.5)),
            Vertex(Double3(x1, yBottom, z1), UV(-0.5, 0.5)),
            Vertex(Double3(x2, yBottom, z2), UV(0.5, 0.5)),
            Vertex(Double3(x2, yTop, z2), UV(0.5, -0.5))
        ))

        /** The unit normal of the vertices' winding (counter-clockwise = front); zero when degenerate. */
        fun faceNormal(verts: Array<Vertex>): Double3 =
            if (verts.size < 4) ((verts[1].xyz - verts[0].xyz) cross (verts[2].xyz - verts[0].xyz)).normalize
            else ((verts[2].xyz - verts[0].xyz) cross (verts[3].xyz - verts[1].xyz)).normalize
    }
}
