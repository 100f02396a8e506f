// Stand-in for Minecraft 1.20.1's Minecraft (the client): the parts of the game the mod reads.
// The host (host.Host) fills in the level, player, resources, textures and models.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final Options f_91066_ = new Options();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /**
     * Starts with no packs, while the game's manager holds the vanilla and mod packs.
     */
    public ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    public boolean paused;
    private final TextureManager textureManager = new TextureManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft m_91087_() { return INSTANCE; }

    /**
     * Returns a field the host sets; the game sets its pause state itself.
     */
    public boolean m_91104_() { return paused; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public BlockColors m_91298_() { return blockColors; }
    public ResourceManager m_91098_() { return resourceManager; }
    public TextureManager m_91097_() { return textureManager; }
    public RenderBuffers m_91269_() { return renderBuffers; }
}
