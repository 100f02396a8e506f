// Stand-in for Minecraft 1.20.1's Particle: position, motion, age, colour and a box that stops
// on solid blocks (onGround).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107218_;
    protected boolean f_107220_;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1F, f_107228_ = 1F, f_107229_ = 1F, f_107230_ = 1F;
    protected final RandomSource f_107223_ = RandomSource.m_216335_(System.nanoTime());
    protected float bbWidth = 0.2F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107208_ = level;
        f_107209_ = f_107212_ = x; f_107210_ = f_107213_ = y; f_107211_ = f_107214_ = z;
        // A fixed 20 ticks; the game's particle draws a random lifetime.
        f_107225_ = 20;
    }

    public void m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        // No friction or ground slowdown follows the move, unlike the game's tick.
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
    }

    /** Moves, stopping on top of a solid block. */
    public void m_6257_(double dx, double dy, double dz) {
        double y = f_107213_ + dy;
        var below = new BlockPos(Mth.m_14107_(f_107212_ + dx), Mth.m_14107_(y), Mth.m_14107_(f_107214_ + dz));
        f_107218_ = false;
        if (dy < 0 && f_107208_.m_8055_(below).m_60815_()) {
            y = below.m_123342_() + 1;
            f_107218_ = true;
            f_107216_ = 0;
        }
        f_107212_ += dx; f_107213_ = y; f_107214_ += dz;
    }

    public abstract ParticleRenderType m_7556_();

    public void m_107274_() { f_107220_ = true; }
    public boolean m_107276_() { return !f_107220_; }
    public AABB m_107277_() {
        double h = bbWidth / 2;
        return new AABB(f_107212_ - h, f_107213_, f_107214_ - h, f_107212_ + h, f_107213_ + bbWidth, f_107214_ + h);
    }
    public void m_172260_(double dx, double dy, double dz) { f_107215_ = dx; f_107216_ = dy; f_107217_ = dz; }
    public void m_107253_(float r, float g, float b) { f_107227_ = r; f_107228_ = g; f_107229_ = b; }
    public void m_107257_(int lifetime) { f_107225_ = lifetime; }

    public double x() { return f_107212_; }
    public double y() { return f_107213_; }
    public double z() { return f_107214_; }
    public float[] color() { return new float[] {f_107227_, f_107228_, f_107229_, f_107230_}; }
}
