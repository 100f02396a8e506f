package mods.betterfoliage.render.particle

import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.particle.TextureSheetParticle
import net.minecraft.core.BlockPos

class RisingSoulParticle(level: ClientLevel, pos: BlockPos) :
    TextureSheetParticle(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5) {

    init {
        TODO("rising souls (issue: falling leaves and rising souls)")
    }
}
