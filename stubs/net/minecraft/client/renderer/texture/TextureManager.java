// Stand-in for Minecraft 1.20.1's TextureManager: textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /**
     * An unknown id gives null here; the game registers a new texture for it instead.
     */
    public AbstractTexture m_118506_(ResourceLocation id) { return textures.get(id); }
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }
}
