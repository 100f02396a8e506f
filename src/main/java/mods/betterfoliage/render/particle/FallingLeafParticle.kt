package mods.betterfoliage.render.particle

import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.particle.TextureSheetParticle
import net.minecraft.core.BlockPos

class FallingLeafParticle(level: ClientLevel, pos: BlockPos, type: LeafParticleType, particleColor: Int, tint: Int) :
    TextureSheetParticle(level, pos.m_123341_() + 0.5, pos.m_123342_().toDouble(), pos.m_123343_() + 0.5) {

    private var wasOnGround = false

    init {
        TODO("falling leaves (issue: falling leaves and rising souls)")
    }
}
