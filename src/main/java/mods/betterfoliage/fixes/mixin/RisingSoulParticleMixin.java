/*
 * Runs at the head of each soul particle tick and removes the particle at once while soul
 * particles are disabled.
 */
package mods.betterfoliage.fixes.mixin;

import mods.betterfoliage.fixes.FoliageParticleTicks;
import mods.betterfoliage.render.particle.RisingSoulParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes soul particles on their next tick while soul particles are disabled.
 */
@Mixin(
    value = {RisingSoulParticle.class},
    remap = false
)
abstract class RisingSoulParticleMixin extends TextureSheetParticle {

    protected RisingSoulParticleMixin(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    @Inject(method = "m_5989_", at = @At("HEAD"), cancellable = true)
    private void stopDisabledParticle(CallbackInfo callback) {
        // Cancelling skips the rest of the original tick once the particle is removed; with souls
        // enabled the tick runs unchanged.
        if (!FoliageParticleTicks.soulsEnabled()) {
            m_107274_();
            callback.cancel();
        }
    }
}
