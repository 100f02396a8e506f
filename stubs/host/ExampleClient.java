// Stand-in for the game client: starts the mod as Forge and Minecraft do and prints what comes
// back, one line per result, each starting with its job's name. Usage: ExampleClient [gameDir] [server]
package host;

import java.nio.file.Files;
import java.nio.file.Path;

import mods.betterfoliage.BetterFoliageMod;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;

public final class ExampleClient {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        if (args.length > 1 && args[1].equals("server")) {
            Host.start(Dist.DEDICATED_SERVER);
            System.out.println("[start] dedicated server: extension points " + names(ModLoadingContext.get().extensionPoints.keySet())
                    + ", configs " + ModLoadingContext.get().configs.size() + ", mod bus " + Host.modBus().listenerTypes()
                    + ", forge bus " + Host.forgeBus().listenerTypes());
            return;
        }
        Host.start(Dist.CLIENT);
        System.out.println("[start] client: extension points " + names(ModLoadingContext.get().extensionPoints.keySet())
                + ", configs " + ModLoadingContext.get().configs.stream().map(c -> c.getType() + " " + c.getFileName()).toList());
        System.out.println("[start] mod bus listens to " + Host.modBus().listenerTypes());
        System.out.println("[start] forge bus listens to " + Host.forgeBus().listenerTypes());

        boolean firstRun = !Files.exists(gameDir.resolve("config/betterfoliage-client.toml"));
        Host.loadConfig(gameDir);
        var config = BetterFoliageMod.INSTANCE.getConfig();
        var file = gameDir.resolve("config/betterfoliage-client.toml");
        System.out.println("[config] " + (firstRun ? "wrote " : "read ") + file + " (" + Files.size(file) + " bytes, sections "
                + Host.clientConfig().getConfigData().valueMap().keySet() + ")");
        System.out.println("[config] leaves.size = " + config.getLeaves().getSize().getValue() + ", shortGrass.population = "
                + config.getShortGrass().getPopulation().getValue() + ", risingSoul.chance = " + config.getRisingSoul().getChance().getValue());

        Host.MC.f_91073_ = new ClientLevel();
        int before = Host.MC.f_91060_.rebuilds();
        var hOffset = config.getLeaves().getHOffset();
        hOffset.set(hOffset.getValue() == 0.3 ? 0.2 : 0.3);
        Host.tick();
        System.out.println("[config] set leaves.hOffset = " + hOffset.getValue() + ", saved: "
                + Files.readString(file).contains("hOffset = " + hOffset.getValue()) + ", chunk rebuilds after one tick: "
                + (Host.MC.f_91060_.rebuilds() - before));
    }

    private static String names(java.util.Collection<Class<?>> types) {
        return types.stream().map(t -> t.getName().replaceFirst(".*\\.", "").replace('$', '.')).toList().toString();
    }
}
