/*
 * Provides rendering entry points that decide, for each model and quad, whether to emit Windblown
 * sway data, and otherwise fall back to plain quad emission. WINDBLOWN is read once at class init
 * and checked before any WindblownHooks call. Leaf quads on the Embeddium path get the constant
 * leaf alpha. Reed quads on either path get per-vertex codes, and on the Embeddium path the mesh
 * is marked before each swaying quad.
 */
package mods.betterfoliage.fixes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mods.betterfoliage.render.block.vanilla.StandardDirtModel;
import mods.betterfoliage.render.block.vanilla.StandardLeafModel;
import mods.betterfoliage.render.pipeline.Layers;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;

public final class WindblownRendering {

    private static final boolean WINDBLOWN = ModList.get().isLoaded("windblown");

    private WindblownRendering() {
    }

    /**
     * Returns the dirt model's base instead of the full model for the tufts layer, but only when
     * no shader pack is active and embeddiumTerrain holds. In every other case the model is
     * returned unchanged.
     */
    public static BakedModel embeddiumBase(BakedModel model, RenderType layer) {
        if (!WINDBLOWN) return model;
        if (model instanceof StandardDirtModel dirt && layer == Layers.INSTANCE.getTufts()
                && !ShaderPackState.active() && WindblownHooks.embeddiumTerrain()) return dirt.getBase();
        return model;
    }

    public static void emitVanilla(VertexConsumer consumer, PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, int[] lights, int overlay, boolean readAlpha, BakedModel model, BlockPos pos) {
        // The && chain short-circuits, so isReed and the WindblownHooks check run only when
        // Windblown is loaded and the model is a StandardDirtModel.
        if (WINDBLOWN && model instanceof StandardDirtModel && isReed(quad) && WindblownHooks.vanillaReeds()) {
            emitReed(consumer, pose, quad, brightness, red, green, blue, lights, overlay, readAlpha, pos);
        } else {
            consumer.m_85995_(pose, quad, brightness, red, green, blue, lights, overlay, readAlpha);
        }
    }

    public static void emitEmbeddium(VertexConsumer consumer, PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, int[] lights, int overlay, boolean readAlpha, BakedModel model, BlockPos pos, BlockState state) {
        // Only consumers that implement WindMesh can get sway data, and a quad is marked before it
        // is emitted.
        if (WINDBLOWN && consumer instanceof WindMesh mesh) {
            if (model instanceof StandardLeafModel && WindblownHooks.embeddiumTerrain() && WindblownHooks.swaysLeaf(state)) {
                mesh.rlfoliage$markWindQuad();
                // This overload takes an explicit alpha, and the leaf code is passed in its place.
                consumer.putBulkData(pose, quad, brightness, red, green, blue, WindblownHooks.leafAlpha(), lights, overlay, readAlpha);
                return;
            }
            if (model instanceof StandardDirtModel && isReed(quad) && WindblownHooks.embeddiumTerrain() && WindblownHooks.swaysReeds()) {
                mesh.rlfoliage$markWindQuad();
                emitReed(consumer, pose, quad, brightness, red, green, blue, lights, overlay, readAlpha, pos);
                return;
            }
        }
        consumer.m_85995_(pose, quad, brightness, red, green, blue, lights, overlay, readAlpha);
    }

    /**
     * Matches on the resource id reached from the quad: the namespace must be "betterfoliage" and
     * the path must start with "blocks/better_reed_".
     */
    public static boolean isReed(BakedQuad quad) {
        ResourceLocation id = quad.m_173410_().m_245424_().m_246162_();
        return id.m_135827_().equals("betterfoliage") && id.m_135815_().startsWith("blocks/better_reed_");
    }

    private static void emitReed(VertexConsumer consumer, PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, int[] lights, int overlay, boolean readAlpha, BlockPos pos) {
        // The root height is the block's y within its 16-block section plus one. Example: y 70
        // gives 6 + 1 = 7, and y -3 gives 13 + 1 = 14.
        WindblownHooks.emitReed(consumer, pose, quad, brightness, red, green, blue, lights, overlay, readAlpha, (pos.m_123342_() & 15) + 1);
    }

    /**
     * Implemented by mesh consumers that can flag the next quad as wind-affected, and
     * emitEmbeddium calls it before each swaying quad.
     */
    public interface WindMesh {
        void rlfoliage$markWindQuad();
    }
}
