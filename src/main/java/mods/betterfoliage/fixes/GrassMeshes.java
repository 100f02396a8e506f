/*
 * Wraps grass tuft meshes so each one carries the baked quads and per-quad lighters used to render
 * it, computed once. cache swaps every array slot for such a wrapper. select later finds a wrapper
 * from the tuft index and snow flag in the render data, so it works only on tables that went
 * through cache. lit hands quad/lighter pairs to the custom pipeline, while baked merges the tuft
 * quads into the base model's quad list.
 */
package mods.betterfoliage.fixes;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

import kotlin.Pair;

import mods.betterfoliage.model.HalfBakedQuad;
import mods.betterfoliage.model.SpecialRenderModelsKt;
import mods.betterfoliage.render.block.vanilla.GrassRenderData;
import mods.betterfoliage.render.block.vanilla.StandardGrassModel;
import mods.betterfoliage.render.lighting.VanillaQuadLighting;
import mods.betterfoliage.render.lighting.VanillaVertexLighter;
import mods.betterfoliage.render.lighting.VanillaVertexLighterKt;
import mods.betterfoliage.render.pipeline.Layers;
import mods.betterfoliage.util.Double3;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Grass meshes with cached lighting.
 * Implements `List(HalfBakedQuad)` directly.
 */
public final class GrassMeshes {

    private GrassMeshes() {}

    /**
     * The array is rewritten in place and the same array is returned, so the tuft tables that
     * select reads hold Mesh instances; an empty array comes back unchanged.
     */
    public static List<HalfBakedQuad>[] cache(List<HalfBakedQuad>[] meshes) {
        for (int i = 0; i < meshes.length; i++) {
            meshes[i] = new Mesh(meshes[i]);
        }
        return meshes;
    }

    public static List<Pair<HalfBakedQuad, VanillaVertexLighter>> lit(StandardGrassModel grass, Object data, RenderType type) {
        var mesh = select(grass, data, type);
        return mesh == null ? List.of() : mesh.lit;
    }

    public static List<BakedQuad> baked(StandardGrassModel grass, BlockState state, Direction side, RandomSource random, ModelData data, RenderType type) {
        var base = grass.getBase();
        var quads = base.getQuads(state, side, random, data, type);
        // Tufts are added only to the unculled quad list (side null); per-side calls get the base
        // quads alone.
        var mesh = side == null ? select(grass, data.get(SpecialRenderModelsKt.getRENDER_DATA()), type) : null;
        // When one list is empty the other is returned as is, with no copy, so callers may receive
        // the base model's own list or the cached immutable tuft list.
        if (mesh == null || mesh.baked.isEmpty()) {
            return quads;
        } else if (quads.isEmpty()) {
            return mesh.baked;
        }
        var result = new ArrayList<BakedQuad>(quads.size() + mesh.baked.size());
        result.addAll(quads);
        result.addAll(mesh.baked);
        return result;
    }

    private static Mesh select(StandardGrassModel grass, Object data, RenderType type) {
        // A grass block rendered in any layer other than the tufts layer, or without a tuft index,
        // gets no tuft mesh.
        if (!(data instanceof GrassRenderData render) || render.getTuftIdx() == null || type != Layers.INSTANCE.getTufts()) {
            return null;
        }
        var meshes = render.isSnowed()
                ? StandardGrassModel.Companion.getGrassTuftMeshesSnowed()
                : StandardGrassModel.Companion.getGrassTuftMeshesNormal();
        // The cast assumes cache already wrapped this table; an unwrapped list would throw
        // ClassCastException.
        return (Mesh) meshes.get(grass.getKey())[render.getTuftIdx()];
    }

    /**
     * Acts as the original geometry list through get and size, and also holds the baked quads and
     * lit pairs in the same order as the geometry.
     */
    private static final class Mesh extends AbstractList<HalfBakedQuad> implements RandomAccess {

        private Mesh(List<HalfBakedQuad> geometry) {
            this.geometry = geometry;
            var baked = new ArrayList<BakedQuad>(geometry.size());
            var lit = new ArrayList<Pair<HalfBakedQuad, VanillaVertexLighter>>(geometry.size());
            for (var quad : geometry) {
                baked.add(quad.getBaked());
                lit.add(new Pair<>(quad, new TuftLighting(quad)));
            }
            this.baked = List.copyOf(baked);
            this.lit = List.copyOf(lit);
        }

        @Override public HalfBakedQuad get(int index) {
            return geometry.get(index);
        }

        @Override public int size() {
            return geometry.size();
        }

        private final List<HalfBakedQuad> geometry;
        private final List<BakedQuad> baked;
        private final List<Pair<HalfBakedQuad, VanillaVertexLighter>> lit;
    }

    private static final class TuftLighting extends VanillaVertexLighter {

        private TuftLighting(HalfBakedQuad quad) {
            var vertices = quad.getRaw().getVerts();
            // One corner index per vertex, chosen once so each update only copies values.
            var lookup = new byte[vertices.length];
            for (int i = 0; i < vertices.length; i++) {
                var xyz = vertices[i].getXyz();
                // Each vertex is moved onto the top face (y set to 1, x and z kept) and mapped to
                // the nearest corner of UP, so a tuft takes the light of the block's top surface
                // wherever it stands.
                lookup[i] = (byte)VanillaVertexLighterKt.nearestCornerOnFace(new Double3(xyz.getX(), 1, xyz.getZ()), Direction.UP).intValue();
            }
            this.corners = lookup;
            this.tint = quad.getRaw().getColorIndex();
        }

        @Override public void updateLightmapAndColor(HalfBakedQuad quad, VanillaQuadLighting lighting) {
            var calc = lighting.getCalc();
            calc.fillLightData(Direction.UP, null);
            var data = calc.getAoData();
            var light = lighting.getPackedLight();
            var color = lighting.getColorMultiplier();
            // Vertex i copies light and color from its corner; the lighting arrays need at least
            // as many slots as the quad has vertices.
            for (int i = 0; i < corners.length; i++) {
                int corner = corners[i];
                light[i] = data[corner].packedLight;
                color[i] = data[corner].colorMultiplier;
            }
            // Tint comes after the per-vertex colors are set and uses the color index captured at
            // construction.
            lighting.updateBlockTint(tint);
        }

        private final byte[] corners;
        private final int tint;
    }
}
