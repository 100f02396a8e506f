// Stand-in for Forge 47's FMLEnvironment: the host sets the dist before constructing mods.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Mutable here, while Forge's is final.
     */
    public static Dist dist = Dist.CLIENT;
}
