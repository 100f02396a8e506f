// Stand-in for Minecraft 1.20.1's TextureAtlas: sprites laid out side by side, each with its
// own u range; the missing sprite comes first and answers for any id the atlas does not hold.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    public static final ResourceLocation PARTICLES = new ResourceLocation("minecraft", "textures/atlas/particles.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    /**
     * Starts with the missing sprite already laid out; a fresh game atlas holds no sprites, so its
     * lookups give null until upload.
     */
    public TextureAtlas(ResourceLocation location) { this.location = location; m_118312_(List.of()); }

    public ResourceLocation m_118330_() { return location; }

    public TextureAtlasSprite m_118316_(ResourceLocation id) {
        var sprite = sprites.get(id);
        return sprite != null ? sprite : sprites.get(MissingTextureAtlasSprite.m_118071_());
    }

    public Map<ResourceLocation, TextureAtlasSprite> sprites() { return sprites; }

    /** Replaces every sprite with a new layout of the given contents (upload). */
    public void m_118312_(List<SpriteContents> contents) {
        var all = new ArrayList<SpriteContents>();
        all.add(new SpriteContents(MissingTextureAtlasSprite.m_118071_(), 16, 16));
        all.addAll(contents);
        sprites.clear();
        for (int i = 0; i < all.size(); i++) {
            var c = all.get(i);
            sprites.put(c.m_246162_(), new TextureAtlasSprite(location, c, (float) i / all.size(), (float) (i + 1) / all.size(), 0F, 1F));
        }
    }
}
