/*
 * Maps leaf textures to leaf-particle kinds by matching a substring of the texture path.
 */
package mods.betterfoliage.render.particle

import net.minecraft.resources.ResourceLocation

/** The kinds of falling leaf, each with its own particle sprites (`falling_leaf_<id>_0..3`). */
enum class LeafParticleType(val id: String) {
    DEFAULT("default"), SPRUCE("spruce"), CHERRY("cherry");

    companion object {
        /** The kind of leaf that falls from a block with this texture. */
        fun forTexture(texture: ResourceLocation): LeafParticleType {
            val path = texture.m_135815_()
            // Ids are checked in declaration order, skipping DEFAULT. block/spruce_leaves gives
            // SPRUCE, and a path holding no id gives DEFAULT.
            return entries.firstOrNull { it != DEFAULT && it.id in path } ?: DEFAULT
        }
    }
}
