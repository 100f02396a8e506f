// Stand-in for Embeddium's ChunkVertexEncoder.
package me.jellysquid.mods.sodium.client.render.chunk.vertex.format;

/**
 * Has no write method, which Embeddium's encoder declares.
 */
public interface ChunkVertexEncoder {
    class Vertex {
        public float x, y, z, u, v;
        public int color, light;
    }
}
