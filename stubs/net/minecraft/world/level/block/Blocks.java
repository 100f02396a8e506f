// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the mod and the example use,
// registered under their ids in ForgeRegistries.BLOCKS.
package net.minecraft.world.level.block;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = reg("air", new Block(true, false, 0, Fluids.f_76191_, RenderType.m_110451_()));
    public static final Block f_50069_ = reg("stone", new Block());
    public static final Block f_50440_ = reg("grass_block", new GrassBlock());
    public static final Block f_50493_ = reg("dirt", new Block());
    public static final Block f_50599_ = reg("podzol", new Block());
    public static final Block f_49990_ = reg("water", new Block(false, false, 0, Fluids.f_76193_, RenderType.m_110466_()));
    public static final Block f_49991_ = reg("lava", new Block(false, false, 15, Fluids.f_76195_, RenderType.m_110451_()));
    public static final Block f_49992_ = reg("sand", new Block());
    public static final Block f_49993_ = reg("red_sand", new Block());
    public static final Block f_50050_ = reg("oak_leaves", new LeavesBlock());
    public static final Block f_50051_ = reg("spruce_leaves", new LeavesBlock());
    public static final Block f_50052_ = reg("birch_leaves", new LeavesBlock());
    public static final Block f_50053_ = reg("jungle_leaves", new LeavesBlock());
    public static final Block f_50054_ = reg("acacia_leaves", new LeavesBlock());
    public static final Block f_271115_ = reg("cherry_leaves", new LeavesBlock());
    public static final Block f_50055_ = reg("dark_oak_leaves", new LeavesBlock());
    public static final Block f_220838_ = reg("mangrove_leaves", new LeavesBlock());
    public static final Block f_152470_ = reg("azalea_leaves", new LeavesBlock());
    public static final Block f_152471_ = reg("flowering_azalea_leaves", new LeavesBlock());
    public static final Block f_50034_ = reg("grass", new Block(false, false, 0, Fluids.f_76191_, RenderType.m_110463_()));
    public static final Block f_50125_ = reg("snow", new Block(false, false, 0, Fluids.f_76191_, RenderType.m_110451_()));
    public static final Block f_50127_ = reg("snow_block", new Block());
    public static final Block f_50128_ = reg("cactus", new Block(false, false, 0, Fluids.f_76191_, RenderType.m_110463_()));
    public static final Block f_50134_ = reg("netherrack", new Block());
    public static final Block f_50135_ = reg("soul_sand", new Block());
    public static final Block f_50195_ = reg("mycelium", new Block());
    public static final Block f_50196_ = reg("lily_pad", new Block(false, false, 0, Fluids.f_76191_, RenderType.m_110463_()));
    public static final Block f_50354_ = reg("packed_ice", new Block());

    /**
     * Registers each block in ForgeRegistries.BLOCKS as this class loads, where Minecraft puts
     * vanilla blocks in its built-in block registry.
     */
    private static Block reg(String name, Block block) {
        return ForgeRegistries.BLOCKS.register(new net.minecraft.resources.ResourceLocation("minecraft", name), block);
    }
}
