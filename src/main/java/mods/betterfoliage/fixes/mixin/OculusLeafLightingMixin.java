/*
 * Injects just before Oculus packs the terrain vertex normal, letting LeafShaderLighting change
 * the shadowed normal in place so the packed value carries the change.
 */
package mods.betterfoliage.fixes.mixin;

import mods.betterfoliage.fixes.LeafShaderLighting;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets marked foliage quads adjust the vertex normal before Oculus packs it
 * into the terrain vertex.
 */
@Pseudo
@Mixin(
    targets = {"net.irisshaders.iris.compat.sodium.impl.vertex_format.terrain_xhfp.XHFPTerrainVertex"},
    remap = false
)
abstract class OculusLeafLightingMixin {

    @Shadow private Vector3f normal;

    // ordinal = 0 targets only the first pack call in write, and require = 0 skips the hook if
    // that call is not found.
    @Inject(
        method = "write",
        at = @At(
            value = "INVOKE",
            target = "Lnet/irisshaders/iris/vertices/NormI8;pack(Lorg/joml/Vector3f;)I",
            ordinal = 0
        ),
        require = 0
    )
    private void rlfoliage$softenLeafNormal(CallbackInfoReturnable<Long> callback) {
        LeafShaderLighting.softenNormal(normal);
    }
}
