// Stand-in for Embeddium's Material.
package me.jellysquid.mods.sodium.client.render.chunk.terrain.material;

/**
 * Empty; Embeddium's carries its render pass and packed flags.
 */
public class Material {
}
