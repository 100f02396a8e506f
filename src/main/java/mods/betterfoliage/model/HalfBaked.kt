/*
 * Turns the mod's centred Quad geometry into Minecraft BakedQuads. bake maps a whole list and
 * keeps each source Quad next to its result. Quad.bake fills the 32-int vertex array, and the
 * private helpers encode its colour and normal fields.
 */
package mods.betterfoliage.model

import mods.betterfoliage.util.Double3

import net.minecraft.client.renderer.block.model.BakedQuad

/** A quad together with its baked form; the raw geometry is kept for lighting. */
class HalfBakedQuad(val raw: Quad, val baked: BakedQuad)

/**
 * Bakes quads into the block vertex format (8 ints a vertex: x, y, z as float bits in block-local 0..1,
 * colour ABGR, atlas u, v as float bits, light 0, packed normal). Every quad needs a sprite.
 */
fun bake(quads: List<Quad>, applyDiffuseLighting: Boolean, ambientOcclusion: Boolean): List<HalfBakedQuad> =
    quads.map { HalfBakedQuad(it, it.bake(applyDiffuseLighting, ambientOcclusion)) }

fun Quad.bake(applyDiffuseLighting: Boolean, ambientOcclusion: Boolean): BakedQuad {
    // Both checks throw IllegalArgumentException, so a triangle or a quad without a sprite never
    // reaches the vertex array.
    val sprite = requireNotNull(sprite) { "A quad needs a sprite to be baked" }
    require(verts.size == 4) { "A baked quad has 4 vertices, not ${verts.size}" }
    val data = IntArray(32)
    verts.forEachIndexed { idx, vertex ->
        val offset = idx * 8
        // Adding 0.5 moves block-centred coordinates into 0..1. For example, x = -0.5 becomes 0.0
        // and x = 0.5 becomes 1.0.
        data[offset] = (vertex.xyz.x + 0.5).toFloat().toRawBits()
        data[offset + 1] = (vertex.xyz.y + 0.5).toFloat().toRawBits()
        data[offset + 2] = (vertex.xyz.z + 0.5).toFloat().toRawBits()
        data[offset + 3] = argbToAbgr(vertex.color)
        // Centred u and v are scaled to 0..16 before the sprite maps them into the atlas. For
        // example, u = 0.0 becomes 8, the middle of the sprite.
        data[offset + 4] = sprite.m_118367_((vertex.uv.u + 0.5) * 16.0).toRawBits()
        data[offset + 5] = sprite.m_118393_((vertex.uv.v + 0.5) * 16.0).toRawBits()
        data[offset + 6] = 0
        // A vertex's own normal wins; only when it is null is the quad normal packed.
        data[offset + 7] = packNormal(vertex.normal ?: normal)
    }
    // A colorIndex of -1 leaves the quad untinted.
    return BakedQuad(data, colorIndex, normal.nearestCardinal, sprite, applyDiffuseLighting, ambientOcclusion)
}

/**
 * Swaps the red and blue bytes and keeps alpha and green. The mask and the shl apply left to
 * right, so 0xFF112233 becomes 0xFF332211.
 */
private fun argbToAbgr(argb: Int) =
    (argb and 0xFF00FF00.toInt()) or (argb shr 16 and 0xFF) or (argb and 0xFF shl 16)

/** A normal as three signed bytes (x, y, z times 127) in the low three bytes. */
private fun packNormal(normal: Double3): Int {
    // Normalising first keeps every component within -1..1 before scaling.
    val n = normal.normalize
    // Each component is multiplied by 127, truncated and masked to one byte. For example, (0, 1,
    // 0) packs to 0x007F00, and a component of -1 becomes 0x81.
    return ((n.x * 127.0).toInt().toByte().toInt() and 0xFF) or
        (((n.y * 127.0).toInt().toByte().toInt() and 0xFF) shl 8) or
        (((n.z * 127.0).toInt().toByte().toInt() and 0xFF) shl 16)
}
