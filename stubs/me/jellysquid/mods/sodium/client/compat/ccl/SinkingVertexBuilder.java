// Stand-in for Embeddium's SinkingVertexBuilder as EmbeddiumWindMeshMixin leaves it: a vertex sink
// that takes wind marks (it counts them; the mixin's own buffer logic is not run here).
package me.jellysquid.mods.sodium.client.compat.ccl;

import host.VertexRecorder;

import mods.betterfoliage.fixes.WindblownRendering;

public class SinkingVertexBuilder extends VertexRecorder implements WindblownRendering.WindMesh {
    public int windQuads;

    @Override public void rlfoliage$markWindQuad() { windQuads++; }
}
