// Stand-in for Minecraft 1.20.1's SingleQuadParticle: draws one quad of its size and colour, facing
// the camera's default view (no rotation), at its position relative to the camera.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;

public abstract class SingleQuadParticle extends Particle {
    /**
     * A fixed 0.1; the game randomises quad size per particle.
     */
    protected float f_107663_ = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        var cam = camera.m_90583_();
        float x = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cam.f_82479_());
        float y = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cam.f_82480_());
        float z = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cam.f_82481_());
        float[][] corners = {{-1, -1, m_5952_(), m_5950_()}, {-1, 1, m_5952_(), m_5951_()}, {1, 1, m_5970_(), m_5951_()}, {1, -1, m_5970_(), m_5950_()}};
        // Light is always 0 here; the game passes the particle's packed light.
        for (var c : corners) consumer.m_5954_(x + c[0] * f_107663_, y + c[1] * f_107663_, z, f_107227_, f_107228_, f_107229_, f_107230_, c[2], c[3], 0, 0, 0F, 0F, 1F);
    }

    protected abstract float m_5970_();
    protected abstract float m_5952_();
    protected abstract float m_5951_();
    protected abstract float m_5950_();
}
