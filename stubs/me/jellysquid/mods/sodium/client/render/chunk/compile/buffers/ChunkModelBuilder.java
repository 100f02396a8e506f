// Stand-in for Embeddium's ChunkModelBuilder.
package me.jellysquid.mods.sodium.client.render.chunk.compile.buffers;

/**
 * Empty, unlike Embeddium's, which hands out vertex buffers and records sprites.
 */
public interface ChunkModelBuilder {
}
