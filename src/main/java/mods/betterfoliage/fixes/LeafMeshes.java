/*
 * Wraps leaf meshes so each one caches re-baked quads and per-quad lighters. These reach the
 * custom pipeline as quad/lighter pairs (lit) or are appended to the base model's quads (baked).
 * Both paths go through select, which reads the model's normal-leaf table and, when snow is
 * present, combines that entry with the snow overlay mesh at the same index. The tables must have
 * passed through cache first, since select casts their entries to Mesh.
 */
package mods.betterfoliage.fixes;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

import kotlin.Pair;

import mods.betterfoliage.model.HalfBakedQuad;
import mods.betterfoliage.model.SpecialRenderModelsKt;
import mods.betterfoliage.render.block.vanilla.LeafRenderData;
import mods.betterfoliage.render.block.vanilla.StandardLeafModel;
import mods.betterfoliage.render.lighting.VanillaVertexLighter;
import mods.betterfoliage.render.pipeline.Layers;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.FaceBakery;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Leaf meshes with cached lighting.
 * Implements `List(HalfBakedQuad)` directly.
 */
public final class LeafMeshes {

    private LeafMeshes() {}

    /**
     * Replaces each slot in place; the snow flag is fixed into every LeafLighting built here.
     */
    public static List<HalfBakedQuad>[] cache(List<HalfBakedQuad>[] meshes, boolean snow) {
        for (int i = 0; i < meshes.length; i++) {
            meshes[i] = new Mesh(meshes[i], snow);
        }
        return meshes;
    }

    public static List<Pair<HalfBakedQuad, VanillaVertexLighter>> lit(StandardLeafModel model, Object data, RenderType type) {
        if (data instanceof LeafRenderData render && render.getLeafIdx() != null && Objects.equals(type, Layers.INSTANCE.getLeaves())) {
            return select(model, render.getLeafIdx(), render.getHasSnow()).lit();
        }
        return List.of();
    }

    public static List<BakedQuad> baked(StandardLeafModel model, BlockState state, Direction side, RandomSource random, ModelData data, RenderType type) {
        var base = model.getBase();
        var quads = base.getQuads(state, side, random, data, type);
        if (!FoliageModelData.featureEnabled(model)) return quads;
        var renderType = Layers.INSTANCE.getLeaves();

        var renderData = data.get(SpecialRenderModelsKt.getRENDER_DATA());
        Integer layout = null;
        boolean snow = false;
        // Without render data, a layout is made up: the preview layout when alternate leaves are
        // on, otherwise a random index below 64. Render data of any other type leaves layout null,
        // so no leaf quads are added.
        if (renderData == null) {
            layout = LeafShapePreview.enabled()
                    ? LeafShapePreview.layout(state, random)
                    : random.m_188503_(64);
        } else if (renderData instanceof LeafRenderData render) {
            layout = render.getLeafIdx();
            snow = render.getHasSnow();
        }

        // drop base quads the base model does not render in this layer
        if (type == renderType && state != null && !quads.isEmpty()) {
            if (!base.getRenderTypes(state, random, data).contains(type)) quads = List.of();
        }
        // Leaf quads join only the unculled list (side null), and only for a null layer or the
        // leaves layer.
        if (layout != null && side == null && (type == null || Objects.equals(type, renderType))) {
            return append(quads, select(model, layout, snow).baked());
        } else {
            return quads;
        }
    }

    private static Quads select(StandardLeafModel model, int idx, boolean snow) {
        // idx must be a valid index into the model's table, including the random index up to 63
        // chosen in baked.
        var mesh = (Mesh) StandardLeafModel.Companion.getLeafModelsNormal().get(model.getKey())[idx];
        if (!snow) return mesh.quads;

        // The overlay comes from one table shared by all models, at the same index.
        var snowMesh = (Mesh) StandardLeafModel.Companion.getLeafModelsSnowOverlay()[idx];
        return mesh.withSnow(snowMesh);
    }

    private static <T> List<T> append(List<T> list1, List<T> list2) {
        // One input is returned itself when the other is empty, so the result may be a shared
        // immutable list rather than a fresh one.
        if (list1.isEmpty()) return list2;
        if (list2.isEmpty()) return list1;
        var result = new ArrayList<T>(list1.size() + list2.size());
        result.addAll(list1);
        result.addAll(list2);
        return result;
    }

    private record Quads(
            List<BakedQuad> baked,
            List<Pair<HalfBakedQuad, VanillaVertexLighter>> lit
    ) {}

    private final static class Mesh extends AbstractList<HalfBakedQuad> implements RandomAccess {

        private Mesh(List<HalfBakedQuad> geometry, boolean hasSnow) {
            this.geometry = geometry;
            var baked = new ArrayList<BakedQuad>(geometry.size());
            var lit = new ArrayList<Pair<HalfBakedQuad, VanillaVertexLighter>>(geometry.size());
            for (var quad : geometry) {
                var orig = quad.getBaked();
                // The vertex data is cloned, so normals are filled into the copy and the original
                // quad keeps its array; the face direction is recomputed from that data.
                var data = orig.m_111303_().clone();
                var direction = FaceBakery.m_111612_(data);
                ForgeHooksClient.fillNormal(data, direction, false);
                baked.add(new BakedQuad(data, orig.m_111305_(), direction, orig.m_173410_(), false, true));
                lit.add(new Pair<>(quad, new LeafLighting(quad, hasSnow)));
            }
            quads = new Quads(List.copyOf(baked), List.copyOf(lit));
        }

        // cache the result for the last used snow overlay
        private Quads withSnow(Mesh overlay) {
            var cached = this.snow;
            // Overlays are compared by identity and one is cached per mesh, so a different overlay
            // rebuilds and replaces the cache. A single volatile write publishes mesh and quads
            // together, so a reader never pairs one overlay with another's quads.
            if (cached != null && cached.mesh() == overlay) return cached.quads();
            var result = new Quads(
                    List.copyOf(append(quads.baked(), overlay.quads.baked())),
                    List.copyOf(append(quads.lit(), overlay.quads.lit()))
            );
            this.snow = new Snow(overlay, result);
            return result;
        }

        @Override public HalfBakedQuad get(int index) {
            return geometry.get(index);
        }

        @Override public int size() {
            return geometry.size();
        }

        private final List<HalfBakedQuad> geometry;
        private final Quads quads;

        private volatile Snow snow;
    }

    private record Snow(Mesh mesh, Quads quads) {}
}
