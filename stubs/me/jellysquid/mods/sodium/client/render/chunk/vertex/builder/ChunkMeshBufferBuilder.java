// Stand-in for Embeddium's ChunkMeshBufferBuilder.
package me.jellysquid.mods.sodium.client.render.chunk.vertex.builder;

import me.jellysquid.mods.sodium.client.render.chunk.terrain.material.Material;
import me.jellysquid.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;

public interface ChunkMeshBufferBuilder {
    void push(ChunkVertexEncoder.Vertex[] vertices, Material material);
}
