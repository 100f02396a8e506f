/*
 * Lighters that copy smooth light from one face's AO corners onto each vertex of a quad. Each kind
 * picks a face, and then lightFrom fills that face's AO data, maps every vertex to the nearest
 * corner with nearestCornerOnFace, and finishes with the block tint.
 */
package mods.betterfoliage.render.lighting

import mods.betterfoliage.model.HalfBakedQuad
import mods.betterfoliage.util.Double3

import net.minecraft.core.Direction

/** Lights one quad: fills the per-vertex light, shade and tint of a [VanillaQuadLighting]. */
abstract class VanillaVertexLighter {
    abstract fun updateLightmapAndColor(quad: HalfBakedQuad, lighting: VanillaQuadLighting)
}

/**
 * The AO slot (0..23) of the corner of [face] nearest to [pos] (block-centred coordinates): the corner on the
 * same side as [pos] along each of the face's two in-plane axes. Only the signs of those two coordinates count.
 */
fun nearestCornerOnFace(pos: Double3, face: Direction): Int? {
    val helper = AoSideHelper.forSide[face.ordinal]
    // A non-negative dot with the negative side picks side 0 or 2, and otherwise 1 or 3, so a
    // coordinate of exactly 0 counts as the negative side. For UP with pos (0.3, 0.5, -0.2), the
    // dot with WEST is -0.3, giving 1 (EAST), and the dot with NORTH is 0.2, giving 2. Corner (1,
    // 2) is index 2, which is slot 1 * 4 + 2 = 6.
    val first = if (pos dot Double3(helper.sides[0]) >= 0.0) 0 else 1
    val second = if (pos dot Double3(helper.sides[2]) >= 0.0) 2 else 3
    // All four combinations are listed in faceCornersIdx, so indexOfFirst always finds one and the
    // result is never null.
    val corner = AoSideHelper.faceCornersIdx.indexOfFirst { it.first == first && it.second == second }
    return helper.aoIndex[corner]
}

/** Lights every vertex with the nearest corner of one fixed [face], then tints by the quad's colour index. */
open class LightingPreferredFace(val face: Direction) : VanillaVertexLighter() {
    override fun updateLightmapAndColor(quad: HalfBakedQuad, lighting: VanillaQuadLighting) {
        lightFrom(face, quad, lighting)
    }
}

/**
 * For round leaves and similar free-standing meshes: lit from the top face, except quads that face mostly
 * downwards, which take the bottom face.
 */
object RoundLeafLightingPreferUp : VanillaVertexLighter() {
    override fun updateLightmapAndColor(quad: HalfBakedQuad, lighting: VanillaQuadLighting) {
        // Only a normal whose nearest direction is DOWN takes the bottom face, and sideways
        // normals stay on UP.
        val face = if (quad.raw.normal.nearestCardinal == Direction.DOWN) Direction.DOWN else Direction.UP
        lightFrom(face, quad, lighting)
    }
}

private fun lightFrom(face: Direction, quad: HalfBakedQuad, lighting: VanillaQuadLighting) {
    // null leaves the full-block check to calculate. Faces already valid are skipped, so all quads
    // of a block share one computation per face.
    lighting.calc.fillLightData(face, null)
    val aoData = lighting.calc.aoData
    val verts = quad.raw.verts
    for (idx in 0 until minOf(verts.size, lighting.packedLight.size)) {
        // The !! cannot fail, because nearestCornerOnFace always returns a slot.
        val data = aoData[nearestCornerOnFace(verts[idx].xyz, face)!!]
        lighting.packedLight[idx] = data.packedLight
        lighting.colorMultiplier[idx] = data.colorMultiplier
    }
    // The tint comes last, from the quad's colour index, and -1 gives white.
    lighting.updateBlockTint(quad.raw.colorIndex)
}
