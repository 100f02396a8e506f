/*
 * Tracks which quads of the sinking vertex builder were marked for wind, and when the builder's
 * flush pushes each quad to the mesh, copies the colours stored in the builder's byte buffer into
 * the pushed vertices of marked quads. The mark comes from the builder's current vertex count,
 * reset clears the marks, and the push redirect turns the buffer position into the same quad
 * index.
 */
package mods.betterfoliage.fixes.mixin;

import java.nio.ByteBuffer;
import java.util.BitSet;

import me.jellysquid.mods.sodium.client.render.chunk.terrain.material.Material;
import me.jellysquid.mods.sodium.client.render.chunk.vertex.builder.ChunkMeshBufferBuilder;
import me.jellysquid.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;

import mods.betterfoliage.fixes.WindblownRendering;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the per-quad wind mark in the sinking vertex builder: marked quads get
 * their buffered vertex colours back when they are pushed to the mesh.
 */
@Pseudo
@Mixin(
    targets = {"me.jellysquid.mods.sodium.client.compat.ccl.SinkingVertexBuilder"},
    remap = false
)
abstract class EmbeddiumWindMeshMixin implements WindblownRendering.WindMesh {

    @Shadow private ByteBuffer buffer;
    @Shadow private int currentVertex;

    // Byte layout of one buffered vertex; the colour int is read at offset 24 of each 32-byte
    // vertex.
    @Unique private static final int rlfoliage$vertexBytes = 32;
    // 4 vertices of 32 bytes each give 128 bytes per quad.
    @Unique private static final int rlfoliage$quadBytes = rlfoliage$vertexBytes * 4;
    @Unique private static final int rlfoliage$colorOffset = 24;
    // Created on first mark; while null no quad was ever marked, and pushes pass straight through.
    @Unique private BitSet rlfoliage$windQuads;

    @Override
    public void rlfoliage$markWindQuad() {
        if (rlfoliage$windQuads == null) rlfoliage$windQuads = new BitSet();
        // The bit index is the quad index, for example currentVertex 8 gives quad 2.
        rlfoliage$windQuads.set(currentVertex / 4);
    }

    @Inject(method = "reset", at = @At("HEAD"), require = 0)
    private void rlfoliage$resetWindQuads(CallbackInfo callback) {
        // Without clearing, quad indices from the previous fill would still be marked for the next
        // one.
        if (rlfoliage$windQuads != null) rlfoliage$windQuads.clear();
    }

    @Redirect(
        method = "flush(Lme/jellysquid/mods/sodium/client/render/chunk/compile/buffers/ChunkModelBuilder;Lme/jellysquid/mods/sodium/client/render/chunk/terrain/material/Material;FFF)Z",
        at = @At(value = "INVOKE", target = "Lme/jellysquid/mods/sodium/client/render/chunk/vertex/builder/ChunkMeshBufferBuilder;push([Lme/jellysquid/mods/sodium/client/render/chunk/vertex/format/ChunkVertexEncoder$Vertex;Lme/jellysquid/mods/sodium/client/render/chunk/terrain/material/Material;)V"),
        require = 0
    )
    private void rlfoliage$pushWindQuad(
            ChunkMeshBufferBuilder target,
            ChunkVertexEncoder.Vertex[] vertices,
            Material material
    ) {
        if (rlfoliage$windQuads != null) {
            // The buffer position is taken as the end of the quad being pushed; for example
            // position 384 gives a start of 256, which is quad 2.
            int quadStart = buffer.position() - rlfoliage$quadBytes;
            if (rlfoliage$windQuads.get(quadStart / rlfoliage$quadBytes)) {
                for (int i = 0; i < vertices.length; i++) {
                    // Vertex i's colour is at quadStart + i * 32 + 24; for quad 2, vertex 1 reads
                    // byte 312.
                    vertices[i].color = buffer.getInt(quadStart + i * rlfoliage$vertexBytes + rlfoliage$colorOffset);
                }
            }
        }
        // The original push always runs, whether or not the colours were replaced.
        target.push(vertices, material);
    }
}
