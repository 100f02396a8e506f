// Stand-in for the host (Forge and Minecraft): what they do for the mod, in order - set the dist,
// construct the @Mod class, load the client config, tick the client. Shared by the example client
// and the tests, so that both run the mod as the game would.
package host;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;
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

    /** What the mod logged (INFO and up), for the example and the tests to read. */
    public static final List<String> log = new CopyOnWriteArrayList<>();

    static {
        Configurator.setRootLevel(Level.INFO);
        var appender = new AbstractAppender("host", null, null, true, Property.EMPTY_ARRAY) {
            @Override public void append(LogEvent event) { log.add(event.getMessage().getFormattedMessage()); }
        };
        appender.start();
        ((org.apache.logging.log4j.core.Logger) LogManager.getRootLogger()).addAppender(appender);
    }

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

    /** The client start as the game does it: the mod constructed, its config loaded, an empty level. */
    public static void startClient(Path gameDir) throws ReflectiveOperationException {
        start(Dist.CLIENT);
        loadConfig(gameDir);
        MC.f_91073_ = new net.minecraft.client.multiplayer.ClientLevel();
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

    /** One client tick: START, the particles, then END. */
    public static void tick() {
        // In the game Forge posts START and END around the whole client tick, which runs the
        // level, entities, sound and more besides particles; here only the particle engine ticks
        // between them.
        forgeBus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MC.f_91061_.m_107388_();
        forgeBus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
