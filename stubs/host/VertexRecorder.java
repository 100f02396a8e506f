// Stand-in for a chunk buffer: records the quads and vertices it is given, for the host to print.
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;

public class VertexRecorder implements VertexConsumer {
    public record Vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v, int light) {}

    public final List<BakedQuad> quads = new ArrayList<>();
    public final List<Vertex> vertices = new ArrayList<>();

    @Override public void m_85995_(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, int[] lights, int overlay, boolean readAlpha) {
        quads.add(quad);
        VertexConsumer.super.m_85995_(pose, quad, brightness, red, green, blue, lights, overlay, readAlpha);
    }

    @Override public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, float alpha, int[] lights, int overlay, boolean readAlpha) {
        if (quads.isEmpty() || quads.get(quads.size() - 1) != quad) quads.add(quad);
        VertexConsumer.super.putBulkData(pose, quad, brightness, red, green, blue, alpha, lights, overlay, readAlpha);
    }

    @Override public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, light));
    }

    /** The lights of the quads drawn, under the block each quad's centre lies in. */
    public Map<BlockPos, List<Integer>> quadsByBlock() {
        var result = new HashMap<BlockPos, List<Integer>>();
        for (int i = 0; i + 3 < vertices.size(); i += 4) {
            var quad = vertices.subList(i, i + 4);
            var pos = new BlockPos((int) Math.floor(quad.stream().mapToDouble(Vertex::x).sum() / 4), (int) Math.floor(quad.stream().mapToDouble(Vertex::y).sum() / 4),
                    (int) Math.floor(quad.stream().mapToDouble(Vertex::z).sum() / 4));
            result.computeIfAbsent(pos, p -> new ArrayList<>()).add(quad.get(3).light());
        }
        return result;
    }

    /**
     * These per-element calls ignore their arguments and return this, and the end-vertex call does
     * nothing, so only vertices passed whole to the full vertex call are recorded, where the
     * game's buffer stores every element.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float nx, float ny, float nz) { return this; }
    @Override public void m_5752_() {}
    @Override public void m_7404_(int r, int g, int b, int a) {}
    @Override public void m_141991_() {}
}
