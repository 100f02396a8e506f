// Stand-in for Minecraft 1.20.1's BlockModelShaper: the model location of a state.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockModelShaper {
    public static ModelResourceLocation m_110895_(BlockState state) {
        // The variant is always empty here; the game lists the state's properties.
        return new ModelResourceLocation(ForgeRegistries.BLOCKS.getKey(state.m_60734_()), "");
    }
}
