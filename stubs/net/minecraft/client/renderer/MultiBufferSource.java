// Stand-in for Minecraft 1.20.1's MultiBufferSource: a vertex consumer per render type. The
// BufferSource hands out a host.VertexRecorder per type and keeps what each ended batch drew.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import host.VertexRecorder;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexRecorder> building = new HashMap<>();
        /** The stand-in's record: the last ended batch of each render type. */
        public final Map<RenderType, VertexRecorder> drawn = new HashMap<>();

        @Override public VertexConsumer m_6299_(RenderType type) { return building.computeIfAbsent(type, t -> new VertexRecorder()); }
        public void m_109912_(RenderType type) { var batch = building.remove(type); if (batch != null) drawn.put(type, batch); }
    }
}
