/*
 * A leaf particle that starts at the centre of a block's bottom face and picks one of four sprites
 * for its leaf type. Each tick it either falls with wind and per-axis jitter or, once it has
 * touched the ground, stays put until its lifetime runs out. The wind angle is one random value
 * shared by every leaf.
 */
package mods.betterfoliage.render.particle

import mods.betterfoliage.config.config
import mods.betterfoliage.fixes.LeafParticleOptions
import mods.betterfoliage.fixes.ReloadTextures
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.particle.ParticleRenderType
import net.minecraft.client.particle.TextureSheetParticle
import net.minecraft.core.BlockPos
import kotlin.math.cos
import kotlin.math.sin

/**
 * A leaf drifting down from a leaf block: coloured by the leaf's particle colour times the block tint,
 * pushed by the wind, resting where it lands until its lifetime ends (fading over its last second).
 */
class FallingLeafParticle(level: ClientLevel, pos: BlockPos, type: LeafParticleType, particleColor: Int, tint: Int) :
    TextureSheetParticle(level, pos.m_123341_() + 0.5, pos.m_123342_().toDouble(), pos.m_123343_() + 0.5) {

    /**
     * Once set, this stays true, so the leaf stops moving for good.
     */
    private var wasOnGround = false

    init {
        val cfg = config.fallingLeaves
        m_108337_(ReloadTextures.leafSprites(type)[f_107223_.m_188503_(4)])
        // Each channel multiplies the leaf colour by the tint, both 0 to 255, and divides by 255 *
        // 255. For example, 255 and 128 give about 0.502.
        m_107253_(channel(particleColor, tint, 16), channel(particleColor, tint, 8), channel(particleColor, tint, 0))
        f_107663_ = (0.1 * cfg.size.value).toFloat()
        // The lifetime value is multiplied by 20 and truncated, so 2.5 becomes 50.
        m_107257_((cfg.lifetime.value * 20).toInt())
    }

    /** Translucent: the leaf fades out. */
    override fun m_7556_(): ParticleRenderType = ParticleRenderType.f_107431_

    override fun m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_
        if (f_107224_++ >= f_107225_) { m_107274_(); return }
        // With 10 ticks left the value is 0.5, and above 20 ticks it is clamped to 1.
        if (LeafParticleOptions.fadeOut()) f_107230_ = ((f_107225_ - f_107224_) / 20f).coerceIn(0f, 1f)
        if (f_107218_) wasOnGround = true
        // Returning here skips both the new velocity and the move, so a landed leaf keeps its
        // place.
        if (wasOnGround) return
        val cfg = config.fallingLeaves
        val speed = cfg.speed.value
        // The storm strength is added to the base wind only while f_107208_.m_46471_() is true.
        val wind = cfg.windStrength.value + if (f_107208_.m_46471_()) cfg.stormStrength.value else 0.0
        val perturb = cfg.perturb.value
        // The horizontal parts are speed times (wind along windAngle plus perturb times a fresh
        // uniform -1 to 1 draw), and the vertical part is always -speed. With speed 0.05, wind 1,
        // angle 0 and no jitter, this gives (0.05, -0.05, 0).
        m_172260_(
            speed * (wind * cos(windAngle) + perturb * (f_107223_.m_188500_() * 2 - 1)),
            -speed,
            speed * (wind * sin(windAngle) + perturb * (f_107223_.m_188500_() * 2 - 1))
        )
        m_6257_(f_107215_, f_107216_, f_107217_)
    }

    companion object {
        /** The direction of the ambient wind, shared by all leaves. */
        private val windAngle = Math.random() * 2 * Math.PI

        private fun channel(color: Int, tint: Int, shift: Int) =
            (color shr shift and 255) * (tint shr shift and 255) / 65025f
    }
}
