/*
 * Adjusts leaf lighting through a per-thread flag set by mark for generated leaf sprites while a
 * shader pack is active. The flag bends normals upward until clear resets it. lightCanopy raises
 * vertex light values.
 */
package mods.betterfoliage.fixes;

import me.jellysquid.mods.sodium.client.model.light.data.QuadLightData;
import me.jellysquid.mods.sodium.client.model.quad.BakedQuadView;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Vector3f;

public final class LeafShaderLighting {

    private LeafShaderLighting() {}

    public static boolean mark(TextureAtlasSprite sprite) {
        var name = sprite.m_245424_().m_246162_();
        if (name.m_135827_().equals("betterfoliage")
                && name.m_135815_().startsWith("blocks/bf_leaf_gen_")
                && ShaderPackState.active()) {
            OVERLAY.set(true);
            return true;
        }
        return false;
    }

    public static void clear() {
        OVERLAY.set(false);
    }

    public static void softenNormal(Vector3f normal) {
        if (OVERLAY.get()) {
            // Adding 0.85 to y before normalizing tilts the normal up: a sideways (1,0,0) becomes
            // about (0.76,0.65,0).
            normal.add(0, 0.85f, 0).normalize();
        }
    }

    public static void lightCanopy(BakedQuadView quad, QuadLightData data, int light) {
        if (light != 15) return;
        for (int i = 0; i < 4; i++) {
            int existing = data.lm[i];
            if (LightTexture.m_109894_(existing) >= light) continue;

            // The low 16 bits of the existing value are kept and the rest replaced by the value
            // packed from 0 and light; vertices above y 1 also get full brightness.
            data.lm[i] = (existing & 0xFFFF) | LightTexture.m_109885_(0, light);
            if (quad.getY(i) > 1f) {
                data.br[i] = 1f;
            }
        }
    }

    private static final ThreadLocal<Boolean> OVERLAY = ThreadLocal.withInitial(() -> false);
}
