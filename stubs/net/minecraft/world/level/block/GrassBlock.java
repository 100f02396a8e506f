// Stand-in for Minecraft 1.20.1's GrassBlock.
package net.minecraft.world.level.block;

/**
 * Adds nothing to Block here, unlike Minecraft's grass block, which spreads and can be bonemealed.
 */
public class GrassBlock extends Block {
}
