// Stand-in for Minecraft 1.20.1's PackSource.
package net.minecraft.server.packs.repository;

/**
 * An enum here, while Minecraft's PackSource is an interface holding constants.
 */
public enum PackSource { DEFAULT, BUILT_IN;
    public static final PackSource f_10527_ = DEFAULT;
    public static final PackSource f_10528_ = BUILT_IN;
}
