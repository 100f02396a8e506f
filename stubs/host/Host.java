// Stand-in for the host (Forge and Minecraft): what they do for the mod, in order - set the dist,
// construct the @Mod class, load the client config, tick the client. Shared by the example client
// and the tests, so that both run the mod as the game would.
package host;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Host {
    public static final String MOD_CLASS = "mods.betterfoliage.fixes.ServerBootstrap";
    public static final Minecraft MC = Minecraft.m_91087_();

    private Host() {}

    public static EventBus modBus() { return (EventBus) FMLJavaModLoadingContext.get().getModEventBus(); }

    public static EventBus forgeBus() { return MinecraftForge.EVENT_BUS; }

    /** Sets the dist and constructs the @Mod class, as FML does. */
    public static Object start(Dist dist) throws ReflectiveOperationException {
        FMLEnvironment.dist = dist;
        Class<?> modClass = Class.forName(MOD_CLASS);
        ModLoadingContext.set(new ModLoadingContext(modClass.getAnnotation(Mod.class).value()));
        return modClass.getConstructor().newInstance();
    }

    /** Loads the client configs from the game folder's config/ (writing them on first run). */
    public static void loadConfig(Path gameDir) {
        ConfigTracker.loadConfigs(ModConfig.Type.CLIENT, gameDir.resolve("config"), modBus());
    }

    /** The mod's client config. */
    public static ModConfig clientConfig() {
        return ModLoadingContext.get().configs.stream().filter(c -> c.getType() == ModConfig.Type.CLIENT).findFirst().orElseThrow();
    }

    /** Reads the edited config file again, as Forge's file watcher does. */
    public static void reloadConfig() { ConfigTracker.reload(clientConfig(), modBus()); }

    /** One client tick: START, then END. */
    public static void tick() {
        forgeBus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        forgeBus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
