// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher: the baked model of a state.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** The bake result, as the model manager holds it. */
    public final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    /**
     * An unknown state gives null here; the game returns the missing model.
     */
    public BakedModel m_110910_(BlockState state) { return models.get(BlockModelShaper.m_110895_(state)); }
}
