// Stand-in for Embeddium's BakedQuadView (BakedQuad implements it, as Embeddium's mixin does).
package me.jellysquid.mods.sodium.client.model.quad;

/**
 * Only positions here; Embeddium's quad view also gives colour, texture coordinates and light.
 */
public interface BakedQuadView {
    float getX(int idx);
    float getY(int idx);
    float getZ(int idx);
}
