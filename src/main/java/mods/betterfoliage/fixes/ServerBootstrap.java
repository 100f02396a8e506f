/*
 * Serves as the mod's entry point. It registers a display test that ignores versions, and runs
 * ClientBootstrap.init only when the loader reports the client dist.
 */
package mods.betterfoliage.fixes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("betterfoliage")
public final class ServerBootstrap {

    public ServerBootstrap() {
        ModLoadingContext.get().registerExtensionPoint(IExtensionPoint.DisplayTest.class,
                IExtensionPoint.DisplayTest.IGNORE_ALL_VERSION);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientBootstrap.init();
        }
    }
}
