package mods.betterfoliage.render.particle

import mods.betterfoliage.fixes.ReloadTextures
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.particle.TextureSheetParticle
import net.minecraft.core.BlockPos

/** A soul rising from soul sand: a head sprite trailing its track, for a fixed lifetime. */
class RisingSoulParticle(level: ClientLevel, pos: BlockPos) :
    TextureSheetParticle(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5) {

    /** The sprite of the track drawn behind the head. */
    val track = ReloadTextures.soulTrack()

    init {
        m_108337_(ReloadTextures.soulHeads()[f_107223_.m_188503_(2)])
        m_172260_(0.0, 0.1, 0.0)
        f_107226_ = 0f
        m_107257_(40)
    }
}
