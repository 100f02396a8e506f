/*
 * Registers the ConfigRefresh handlers: loading and reloading listeners on the mod's event bus,
 * and the client tick listener on the global Forge event bus.
 */
package mods.betterfoliage.fixes;

import mods.betterfoliage.BetterFoliageMod;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientBootstrap {

    private ClientBootstrap() {
    }

    public static void init() {
        IEventBus bus = BetterFoliageMod.INSTANCE.getBus();
        bus.addListener(ConfigRefresh::onLoading);
        bus.addListener(ConfigRefresh::onReloading);
        MinecraftForge.EVENT_BUS.addListener(ConfigRefresh::clientTick);
    }
}
