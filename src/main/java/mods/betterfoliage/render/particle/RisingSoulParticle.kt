/*
 * A soul particle that spawns above a block's top centre and records the head's position at the
 * start of each tick, keeping the newest TRAIL places. Drawing puts down the head sprite first,
 * then swaps in the track sprite and each recorded place in turn, and finally restores both.
 */
package mods.betterfoliage.render.particle

import com.mojang.blaze3d.vertex.VertexConsumer
import mods.betterfoliage.fixes.ReloadTextures
import net.minecraft.client.Camera
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.particle.ParticleRenderType
import net.minecraft.client.particle.TextureSheetParticle
import net.minecraft.core.BlockPos

/** A soul rising from soul sand: a head sprite trailing its track, for a fixed lifetime. */
class RisingSoulParticle(level: ClientLevel, pos: BlockPos) :
    TextureSheetParticle(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5) {

    /** The sprite of the track drawn behind the head. */
    val track = ReloadTextures.soulTrack()

    /** Where the head was at the start of its last few ticks, newest first. */
    private val trail = ArrayDeque<DoubleArray>()

    init {
        m_108337_(ReloadTextures.soulHeads()[f_107223_.m_188503_(2)])
        m_172260_(0.0, 0.1, 0.0)
        f_107226_ = 0f
        m_107257_(40)
    }

    override fun m_7556_(): ParticleRenderType = ParticleRenderType.f_107431_

    override fun m_5989_() {
        // The position is recorded before super.m_5989_ runs. When the deque grows past TRAIL, the
        // oldest place is dropped.
        trail.addFirst(doubleArrayOf(f_107212_, f_107213_, f_107214_))
        if (trail.size > TRAIL) trail.removeLast()
        super.m_5989_()
    }

    /** The head, then one quad of the track at each place in the trail (drawn at partial tick 1: where it is set). */
    override fun m_5744_(consumer: VertexConsumer, camera: Camera, partialTick: Float) {
        // The head's sprite and position are saved because super draws from the particle's own
        // fields. They must be put back afterwards, or the next tick and frame would start from
        // the last trail place with the track sprite.
        super.m_5744_(consumer, camera, partialTick)
        val head = f_108321_
        val now = doubleArrayOf(f_107212_, f_107213_, f_107214_)
        m_108337_(track)
        // With a full trail of 4, each frame draws five quads: the head and four track pieces.
        for (place in trail) { moveTo(place); super.m_5744_(consumer, camera, 1f) }
        m_108337_(head)
        moveTo(now)
    }

    private fun moveTo(place: DoubleArray) { f_107212_ = place[0]; f_107213_ = place[1]; f_107214_ = place[2] }

    companion object {
        /** How many past places of the head the track is drawn at. */
        private const val TRAIL = 4
    }
}
