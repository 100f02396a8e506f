// Stand-in for a buffer the level renderer draws into: records each quad under the block its
// centre lies in, with the light of its last vertex.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;

public class QuadRecorder implements VertexConsumer {
    /** The lights of the quads drawn, per block. */
    public final Map<BlockPos, List<Integer>> quads = new HashMap<>();
    private double x, y, z;
    private int light, vertices;

    @Override public VertexConsumer m_5483_(double x, double y, double z) { this.x += x; this.y += y; this.z += z; return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { light = u | v << 16; return this; }
    @Override public void m_5752_() {
        if (++vertices % 4 != 0) return;
        var pos = new BlockPos((int) Math.floor(x / 4), (int) Math.floor(y / 4), (int) Math.floor(z / 4));
        quads.computeIfAbsent(pos, p -> new ArrayList<>()).add(light);
        x = y = z = 0;
    }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float nx, float ny, float nz) { return this; }
    @Override public void m_7404_(int r, int g, int b, int a) {}
    @Override public void m_141991_() {}
}
