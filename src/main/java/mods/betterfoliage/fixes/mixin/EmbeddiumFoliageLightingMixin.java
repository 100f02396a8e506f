/*
 * Hooks the chunk block renderer around each block (renderModel) and each quad write
 * (writeGeometry) to change quad lighting while Sodium meshes a chunk. The block hooks set up
 * per-block state at the start, namely the dirt-model buffers and the sky and reed light caches,
 * and clear the buffers at the end. The quad HEAD hook overwrites light data and may retag the
 * block for Oculus, and the quad RETURN hook undoes the per-quad marks. Every injection uses
 * require = 0, so a missing target is skipped rather than failing the load.
 */
package mods.betterfoliage.fixes.mixin;

import java.util.Arrays;

import me.jellysquid.mods.sodium.client.model.light.data.QuadLightData;
import me.jellysquid.mods.sodium.client.model.quad.BakedQuadView;
import me.jellysquid.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import me.jellysquid.mods.sodium.client.render.chunk.compile.buffers.ChunkModelBuilder;
import me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderContext;
import me.jellysquid.mods.sodium.client.render.chunk.terrain.material.Material;

import mods.betterfoliage.compat.oculus.OculusBlockContext;
import mods.betterfoliage.fixes.LeafShaderLighting;
import mods.betterfoliage.fixes.ReedLighting;
import mods.betterfoliage.fixes.ShaderPackState;
import mods.betterfoliage.fixes.WindblownRendering;
import mods.betterfoliage.render.block.vanilla.StandardDirtModel;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sodium chunk-meshing hooks for foliage lighting.
 *
 * <p>Marked canopy quads are lit with the sky light of the block above, and
 * reed quads of dirt models get a sampled light level. With a shader pack
 * active, reed quads are tagged for Oculus as dirt while they are written and
 * tagged back to the real block state afterwards.</p>
 */
@Pseudo
@Mixin(
    targets = {"me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer"},
    remap = false
)
abstract class EmbeddiumFoliageLightingMixin {

    // Scratch position reused for each sky and reed light lookup, so no position is allocated per
    // quad.
    @Unique private final BlockPos.MutableBlockPos rlfoliage$skyPos = new BlockPos.MutableBlockPos();
    // Non-null only while a StandardDirtModel block is being rendered; this is the gate for all
    // reed handling.
    @Unique private ChunkBuildBuffers rlfoliage$cattailBuffers;
    // Set when the HEAD hook retagged the block for Oculus, so the RETURN hook knows it must tag
    // it back.
    @Unique private boolean rlfoliage$cattailMaterial;
    // Remembers whether the current quad was marked, so the RETURN hook clears the leaf lighting
    // state only when it was set.
    @Unique private boolean rlfoliage$leafLighting;
    // -1 means not sampled yet for this block; the < 0 test assumes a sampled value is never
    // negative.
    @Unique private int rlfoliage$skyAbove;
    // Same -1 sentinel as the sky cache, filled by the first reed quad of the block and reused by
    // the rest.
    @Unique private int rlfoliage$reedLight;

    // Resetting at HEAD keeps the buffers and light values of the previous block from leaking into
    // this one.
    @Inject(method = "renderModel", at = @At("HEAD"), require = 0)
    private void rlfoliage$beginBlock(BlockRenderContext context, ChunkBuildBuffers buffers, CallbackInfo callback) {
        rlfoliage$cattailBuffers = context.model() instanceof StandardDirtModel ? buffers : null;
        rlfoliage$skyAbove = -1;
        rlfoliage$reedLight = -1;
    }

    // Clearing the buffers means a quad written outside renderModel never takes the reed path.
    @Inject(method = "renderModel", at = @At("RETURN"), require = 0)
    private void rlfoliage$endBlock(BlockRenderContext context, ChunkBuildBuffers buffers, CallbackInfo callback) {
        rlfoliage$cattailBuffers = null;
    }

    @Inject(
        method = "writeGeometry",
        at = @At("HEAD"),
        require = 0
    )
    private void rlfoliage$beginQuad(
            BlockRenderContext context,
            ChunkModelBuilder builder,
            Vec3 offset,
            Material material,
            BakedQuadView view,
            int[] indices,
            QuadLightData light,
            CallbackInfo callback
    ) {
        // The sky lookup below runs only for marked quads, and the mark is cleared again in the
        // RETURN hook.
        rlfoliage$leafLighting = view instanceof BakedQuad baked && LeafShaderLighting.mark(baked.m_173410_());
        if (rlfoliage$leafLighting) {
            if (rlfoliage$skyAbove < 0) {
                rlfoliage$skyAbove = context.localSlice()
                        .m_45517_(LightLayer.SKY, rlfoliage$skyPos.m_122159_(context.pos(), Direction.UP));
            }
            LeafShaderLighting.lightCanopy(view, light, rlfoliage$skyAbove);
        }

        // Reed handling needs all three: a dirt-model block, a BakedQuad view and a quad that
        // WindblownRendering reports as a reed.
        if (rlfoliage$cattailBuffers == null || !(view instanceof BakedQuad quad) || !WindblownRendering.isReed(quad)) return;

        BlockPos pos = context.pos();
        if (rlfoliage$reedLight < 0) {
            rlfoliage$reedLight = ReedLighting.sample(context.localSlice(), pos, rlfoliage$skyPos);
        }
        // Every lightmap entry of the quad gets the same sampled value, replacing the per-vertex
        // light.
        Arrays.fill(light.lm, rlfoliage$reedLight);

        // Retagging happens only with a shader pack active; otherwise the RETURN hook has nothing
        // to undo.
        if (ShaderPackState.active()) {
            rlfoliage$cattailMaterial = true;
            // The & 15 mask makes coordinates section-local in 0..15; for example x = -3 gives 13
            // and x = 35 gives 3.
            OculusBlockContext.INSTANCE.tagBlock(
                    rlfoliage$cattailBuffers,
                    Blocks.f_50034_.m_49966_(),
                    pos.m_123341_() & 15,
                    (pos.m_123342_() & 15) + 1,
                    pos.m_123343_() & 15
            );
        }
    }

    @Inject(
        method = "writeGeometry",
        at = @At("RETURN"),
        require = 0
    )
    private void rlfoliage$endQuad(
            BlockRenderContext context,
            ChunkModelBuilder builder,
            Vec3 offset,
            Material material,
            BakedQuadView view,
            int[] indices,
            QuadLightData light,
            CallbackInfo callback
    ) {
        if (rlfoliage$leafLighting) {
            LeafShaderLighting.clear();
        }
        // Clearing the flag before restoring means the next quad does not restore the tag again
        // unless it is set anew.
        if (!rlfoliage$cattailMaterial) return;
        rlfoliage$cattailMaterial = false;
        BlockPos pos = context.pos();
        // Puts the block's real state back under the section-local coordinates, so later quads are
        // not tagged as the dirt state.
        OculusBlockContext.INSTANCE.tagBlock(
                rlfoliage$cattailBuffers,
                context.state(),
                pos.m_123341_() & 15,
                pos.m_123342_() & 15,
                pos.m_123343_() & 15
        );
    }
}
