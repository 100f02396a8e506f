// Stand-in for Minecraft 1.20.1's VertexConsumer with Forge's extensions: putBulkData unpacks a
// block-format quad (8 ints a vertex) into vertices with colour, light and normal.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix3f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);
    VertexConsumer m_6122_(int r, int g, int b, int a);
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_7122_(int u, int v);
    VertexConsumer m_7120_(int u, int v);
    VertexConsumer m_5601_(float nx, float ny, float nz);
    void m_5752_();
    void m_7404_(int r, int g, int b, int a);
    void m_141991_();

    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        m_5483_(x, y, z);
        m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
        m_7421_(u, v);
        m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
        m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF);
        m_5601_(nx, ny, nz);
        m_5752_();
    }

    default void m_85995_(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, int[] lights, int overlay, boolean readAlpha) {
        putBulkData(pose, quad, brightness, red, green, blue, 1.0F, lights, overlay, readAlpha);
    }

    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, float alpha, int[] lights, int overlay, boolean readAlpha) {
        int[] data = quad.m_111303_();
        var facing = quad.m_111306_();
        var normal = pose.m_252943_().transform(new Vector3f(facing.m_122429_(), facing.m_122430_(), facing.m_122431_()));
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            var position = pose.m_252922_().transform(new Vector4f(Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]), Float.intBitsToFloat(data[o + 2]), 1.0F));
            int color = data[o + 3];
            float a = readAlpha ? (color >>> 24) / 255.0F * alpha : alpha;
            float r = (color & 0xFF) / 255.0F * brightness[i] * red;
            float g = (color >> 8 & 0xFF) / 255.0F * brightness[i] * green;
            float b = (color >> 16 & 0xFF) / 255.0F * brightness[i] * blue;
            // Passes an empty buffer. The default below ignores the buffer, so only lights[i]
            // reaches the vertex.
            int light = applyBakedLighting(lights[i], ByteBuffer.wrap(new byte[0]));
            m_5954_(position.x, position.y, position.z, r, g, b, a, Float.intBitsToFloat(data[o + 4]), Float.intBitsToFloat(data[o + 5]), overlay, light, normal.x, normal.y, normal.z);
        }
    }

    /**
     * Returns the light unchanged and never reads the buffer. Forge's default takes the larger of
     * it and the light baked into the quad's data.
     */
    default int applyBakedLighting(int light, ByteBuffer pointer) { return light; }

    /**
     * Empty in this stub, while Forge's default reads the normal baked into the quad's data.
     */
    default void applyBakedNormals(Vector3f normal, ByteBuffer pointer, Matrix3f normalTransform) {}
}
