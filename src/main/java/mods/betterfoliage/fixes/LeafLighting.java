/*
 * Lights a leaf quad from the ambient-occlusion data of the block face its normal points closest
 * to. Each vertex is mapped to a corner of that face once at construction, and every update reuses
 * that mapping. The snow flag brightens the color multipliers.
 */
package mods.betterfoliage.fixes;

import mods.betterfoliage.model.HalfBakedQuad;
import mods.betterfoliage.render.lighting.VanillaQuadLighting;
import mods.betterfoliage.render.lighting.VanillaVertexLighter;
import mods.betterfoliage.render.lighting.VanillaVertexLighterKt;
import mods.betterfoliage.util.Double3;

import net.minecraft.core.Direction;

final class LeafLighting extends VanillaVertexLighter {

    LeafLighting(HalfBakedQuad quad, boolean snow) {
        face = quad.getRaw().getNormal().getNearestCardinal();
        corners = corners(quad, face);
        tint = quad.getRaw().getColorIndex();
        this.snow = snow;
    }

    @Override public void updateLightmapAndColor(HalfBakedQuad quad, VanillaQuadLighting lighting) {
        var color = lighting.getColorMultiplier();
        var calc = lighting.getCalc();
        calc.fillLightData(face, null);
        var data = calc.getAoData();
        var light = lighting.getPackedLight();
        // corners packs one 5-bit corner index per vertex, with vertex 0 in the lowest bits. For
        // example, indices 2,0,3,1 pack to 2 + (3<<10) + (1<<15) = 35842, and each step masks 0x1F
        // and then shifts right by 5.
        int remaining = corners;
        for (int i = 0; i < light.length; i++) {
            var lightData = data[remaining & 0x1F];
            remaining >>>= BITS;
            light[i] = lightData.packedLight;
            // Snow raises the multiplier by 40%, capped at 1: 0.5 becomes 0.7 and 0.8 becomes 1.0.
            color[i] = snow ? Math.min(lightData.colorMultiplier * 1.4F, 1.0F) : lightData.colorMultiplier;
        }
        lighting.updateBlockTint(tint);
    }

    private static int corners(HalfBakedQuad quad, Direction face) {
        int result = 0;
        var vertices = quad.getRaw().getVerts();
        for (int i = 0; i < vertices.length; i++) {
            var xyz = vertices[i].getXyz();
            // The vertex is flattened onto the face plane: the coordinate on the face's axis is
            // replaced by the face's own value for that axis, and the other two are kept.
            result |= VanillaVertexLighterKt.nearestCornerOnFace(new Double3(
                    face.m_122434_() == Direction.Axis.X ? face.m_122429_() : xyz.getX(),
                    face.m_122434_() == Direction.Axis.Y ? face.m_122430_() : xyz.getY(),
                    face.m_122434_() == Direction.Axis.Z ? face.m_122431_() : xyz.getZ()
            ), face).intValue() << i*BITS;
        }
        return result;
    }

    private final Direction face;
    private final int corners;
    private final int tint;
    private final boolean snow;
    private static final int BITS = 5;
}
