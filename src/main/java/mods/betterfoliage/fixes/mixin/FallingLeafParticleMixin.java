/*
 * Runs at the head of each falling leaf tick to remove leaves while leaves are disabled and to
 * handle contact with liquid, and at the end of the tick to pin f_107230_ when fading is off. The
 * shadowed wasOnGround flag carries state across ticks: once a leaf rests on a liquid it skips the
 * liquid check on later ticks.
 */
package mods.betterfoliage.fixes.mixin;

import mods.betterfoliage.fixes.FoliageParticleTicks;
import mods.betterfoliage.fixes.LeafParticleOptions;
import mods.betterfoliage.render.particle.FallingLeafParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Falling leaf tick handling: removes disabled leaves, and lets leaves that
 * touch a liquid either come to rest and fade out or disappear at once.
 */
@Mixin(
    value = {FallingLeafParticle.class},
    remap = false
)
abstract class FallingLeafParticleMixin extends TextureSheetParticle {

    @Shadow private boolean wasOnGround;

    protected FallingLeafParticleMixin(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    @Inject(method = "m_5989_", at = @At("HEAD"), cancellable = true)
    private void rlfoliage$handleContact(CallbackInfo callback) {
        // Cancelling skips the rest of the original tick, so a removed leaf does no further work.
        if (!FoliageParticleTicks.leavesEnabled()) {
            m_107274_();
            callback.cancel();
            return;
        }
        // The liquid check runs only while neither f_107218_ nor wasOnGround is set.
        if (!f_107218_ && !this.wasOnGround) {
            if (!LeafParticleOptions.liquidInteraction()) return;
            LeafParticleOptions.Liquid liquid = LeafParticleOptions.contact(f_107208_, m_107277_());
            if (liquid == LeafParticleOptions.Liquid.NONE) return;
            // Lava always takes the removal path, and so does water when fading is off.
            if (liquid == LeafParticleOptions.Liquid.LAVA || !LeafParticleOptions.fadeOut()) {
                m_107274_();
                callback.cancel();
                return;
            }
            m_172260_(0, 0, 0);
            // Raises f_107224_ to at least f_107225_ - 20 and never lowers it; for example 40 and
            // 100 give max(40, 80) = 80.
            f_107224_ = Math.max(f_107224_, f_107225_ - 20);
            // Setting the flag routes later ticks past the liquid check to the fade test below.
            this.wasOnGround = true;
            return;
        }
        // Reached once a leaf has settled; with fading off it is removed instead of running the
        // original tick.
        if (!LeafParticleOptions.fadeOut()) {
            m_107274_();
            callback.cancel();
        }
    }

    @Inject(method = "m_5989_", at = @At("RETURN"))
    private void rlfoliage$handleFade(CallbackInfo callback) {
        // Runs after the original tick, so this value overrides whatever that tick set.
        if (!LeafParticleOptions.fadeOut()) f_107230_ = 1f;
    }
}
