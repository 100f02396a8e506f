// Stand-in for Windblown's Foliage: whether terrain is being tagged / compiled with wind codes,
// and the sway category of a block (3 for leaves).
package dev.windblown.client;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Foliage {
    public static boolean tagging = true, compiling = true;

    public static boolean tagging() { return tagging; }
    public static boolean compiling() { return compiling; }
    public static Object info(BlockState state) { return state.m_60734_() instanceof LeavesBlock ? "leaves" : "none"; }
    public static int category(Object info) { return "leaves".equals(info) ? 3 : 0; }
}
