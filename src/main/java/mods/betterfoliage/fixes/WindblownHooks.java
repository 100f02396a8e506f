/*
 * Holds the direct calls into Windblown classes: the checks that decide whether leaves and reeds
 * sway, and the writing of sway codes into vertex alpha. Leaves get one constant alpha code. Reeds
 * go through a per-thread forwarding consumer that computes a code for each vertex from its height
 * above a root height. emitReed sets that consumer's delegate and root before each quad and clears
 * the delegate afterwards, so one instance per thread is reused.
 */
package mods.betterfoliage.fixes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.windblown.client.Foliage;
import dev.windblown.client.ShaderPatches;
import dev.windblown.client.WindblownClient;
import dev.windblown.core.WindCode;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Vector3f;

// Only used after WindblownRendering has checked that Windblown is loaded.
final class WindblownHooks {

    /**
     * Adding 0.5 before dividing by 255 places the float midway between code / 255 and (code + 1)
     * / 255, away from the boundary between two byte values.
     */
    private static final float LEAF_ALPHA = (WindCode.alpha(1, 1f) + 0.5f) / 255f;
    /**
     * One ReedVertices per thread, since emitReed rewrites its delegate and rootY fields for each
     * quad.
     */
    private static final ThreadLocal<ReedVertices> REEDS = ThreadLocal.withInitial(ReedVertices::new);

    private WindblownHooks() {
    }

    static boolean embeddiumTerrain() {
        return Foliage.tagging() && ShaderPatches.applied("sodium-terrain");
    }

    static boolean vanillaReeds() {
        // Requires the compiling state, the vanilla-terrain shader patch, and everything
        // swaysReeds checks.
        return Foliage.compiling() && ShaderPatches.applied("vanilla-terrain") && swaysReeds();
    }

    static boolean swaysReeds() {
        return Foliage.tagging() && WindblownClient.config().waterPlants();
    }

    static boolean swaysLeaf(BlockState state) {
        // True only when the leaves option is on and Foliage.category for the state's info equals
        // 3.
        return WindblownClient.config().leaves() && Foliage.category(Foliage.info(state)) == 3;
    }

    static float leafAlpha() {
        return LEAF_ALPHA;
    }

    static void emitReed(VertexConsumer delegate, PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, int[] lights, int overlay, boolean readAlpha, float rootY) {
        ReedVertices vertices = REEDS.get();
        vertices.delegate = delegate;
        vertices.rootY = rootY;
        // The quad is emitted through vertices rather than delegate, so every per-vertex call
        // passes the alpha override.
        try {
            vertices.m_85995_(pose, quad, brightness, red, green, blue, lights, overlay, readAlpha);
        } finally {
            // Clearing in finally, even if emission throws, keeps the thread-local from holding
            // the consumer after the call.
            vertices.delegate = null;
        }
    }

    // Forwards every vertex to the delegate, replacing its alpha with a Windblown sway code from the height above the root.
    private static final class ReedVertices implements VertexConsumer {

        private VertexConsumer delegate;
        private float rootY;

        @Override
        public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v, int overlay, int light, float nx, float ny, float nz) {
            // The height above the root is halved before encoding. Example: a vertex 2 above rootY
            // gives WindCode.alpha(3, 1.0f). The quad's own alpha argument is ignored.
            int phase = WindCode.alpha(3, (y - rootY) * 0.5f);
            delegate.m_5954_(x, y, z, r, g, b, (phase + 0.5f) / 255f, u, v, overlay, light, nx, ny, nz);
        }

        /**
         * This override and the ones below pass through unchanged, so vertex alpha in m_5954_ is
         * the only value altered.
         */
        @Override
        public int applyBakedLighting(int light, ByteBuffer pointer) {
            return delegate.applyBakedLighting(light, pointer);
        }

        @Override
        public void applyBakedNormals(Vector3f normal, ByteBuffer pointer, Matrix3f normalTransform) {
            delegate.applyBakedNormals(normal, pointer, normalTransform);
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return delegate.m_5483_(x, y, z);
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return delegate.m_6122_(r, g, b, a);
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return delegate.m_7421_(u, v);
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return delegate.m_7122_(u, v);
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return delegate.m_7120_(u, v);
        }

        @Override
        public VertexConsumer m_5601_(float nx, float ny, float nz) {
            return delegate.m_5601_(nx, ny, nz);
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
            delegate.m_7404_(r, g, b, a);
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }
    }
}
