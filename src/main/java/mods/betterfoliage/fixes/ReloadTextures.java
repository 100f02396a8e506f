/*
 * Hands out particle sprites from the particle atlas and caches them until the atlas changes. Each
 * getter first calls refresh, which compares the atlas's missing-texture sprite with the one seen
 * last time. A different object means a reload, so every cache is dropped and refilled lazily. The
 * getters are synchronized because they share these static caches.
 */
package mods.betterfoliage.fixes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import mods.betterfoliage.model.FixedSpriteSet;
import mods.betterfoliage.model.SpriteSet;
import mods.betterfoliage.render.particle.LeafParticleType;
import mods.betterfoliage.util.Atlas;

import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public final class ReloadTextures {

    private static final Map<LeafParticleType, SpriteSet> LEAVES = new EnumMap<>(LeafParticleType.class);
    /**
     * Holds the missing-texture sprite from the last check and serves only as a reload marker,
     * compared by identity.
     */
    private static TextureAtlasSprite epoch;
    private static SpriteSet heads;
    private static TextureAtlasSprite track;

    private ReloadTextures() {
    }

    public static synchronized SpriteSet leafSprites(LeafParticleType type) {
        refresh();
        // Each leaf type gets four sprites, named "falling_leaf_" plus the type id plus "_0"
        // through "_3".
        return LEAVES.computeIfAbsent(type, key -> sprites("falling_leaf_" + key.getId() + "_", 4));
    }

    public static synchronized SpriteSet soulHeads() {
        refresh();
        if (heads == null) heads = sprites("rising_soul_", 2);
        return heads;
    }

    public static synchronized TextureAtlasSprite soulTrack() {
        refresh();
        if (track == null) track = Atlas.PARTICLES.get(new ResourceLocation("betterfoliage", "particle/soul_track"));
        return track;
    }

    private static void refresh() {
        TextureAtlasSprite missing = Atlas.PARTICLES.get(MissingTextureAtlasSprite.m_118071_());
        if (epoch == missing) return;
        epoch = missing;
        LEAVES.clear();
        heads = null;
        track = null;
    }

    /**
     * Sprite names run from prefix + 0 to prefix + (count - 1). Example: "rising_soul_" with count
     * 2 gives particle/rising_soul_0 and particle/rising_soul_1.
     */
    private static SpriteSet sprites(String prefix, int count) {
        var result = new ArrayList<TextureAtlasSprite>(count);
        for (int i = 0; i < count; i++) {
            result.add(Atlas.PARTICLES.get(new ResourceLocation("betterfoliage", "particle/" + prefix + i)));
        }
        return new FixedSpriteSet(result);
    }
}
