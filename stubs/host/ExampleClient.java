// Stand-in for the game client: starts the mod as Forge and Minecraft do and prints what comes
// back, one line per result, each starting with its job's name. Usage: ExampleClient [gameDir] [server]
package host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mods.betterfoliage.BetterFoliageMod;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.block.Blocks;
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

        reload();
        leaves();
        pond();
    }

    /** The resource reload: packs, atlases, the bake; then what the generated pack serves. */
    static void reload() throws Exception {
        int logged = Host.log.size();
        Game.reload();
        Host.log.subList(logged, Host.log.size()).stream().filter(line -> !line.contains("generated pack")).forEach(line -> System.out.println("[bake] " + line));
        System.out.println("[pack] client packs added: " + Game.addedPacks.get(PackType.CLIENT_RESOURCES).stream().map(Pack::m_10446_).toList()
                + ", data packs added: " + Game.addedPacks.get(PackType.SERVER_DATA).size());
        for (var entry : Host.MC.m_91098_().m_214159_("textures/blocks", id -> id.m_135815_().contains("bf_leaf_gen")).entrySet()) {
            try (var input = entry.getValue().m_215507_()) {
                var image = javax.imageio.ImageIO.read(input);
                System.out.println("[pack] serves " + entry.getKey() + ": " + image.getWidth() + "x" + image.getHeight()
                        + ", corner alpha " + (image.getRGB(0, 0) >>> 24) + ", centre alpha " + (image.getRGB(image.getWidth() / 2, image.getHeight() / 2) >>> 24));
            }
        }
    }

    /** A pond (dirt under 3 blocks and under 1 block of water, sand beside the deep water); netherrack and packed ice over air. */
    static void pond() {
        var level = Host.MC.f_91073_;
        BlockPos deep = new BlockPos(0, 60, 20), shallow = new BlockPos(4, 60, 20), sand = new BlockPos(1, 61, 20);
        BlockPos netherrack = new BlockPos(0, 70, 24), ice = new BlockPos(10, 70, 24);
        level.m_7731_(deep, Blocks.f_50493_.m_49966_(), 3);
        level.m_7731_(shallow, Blocks.f_50493_.m_49966_(), 3);
        for (int y = 1; y <= 3; y++) level.m_7731_(deep.m_7918_(0, y, 0), Blocks.f_49990_.m_49966_(), 3);
        level.m_7731_(shallow.m_7494_(), Blocks.f_49990_.m_49966_(), 3);
        level.m_7731_(sand, Blocks.f_49992_.m_49966_(), 3);
        level.m_7731_(netherrack, Blocks.f_50134_.m_49966_(), 3);
        level.m_7731_(ice, Blocks.f_50354_.m_49966_(), 3);
        printRendered("pond", "dirt under 3 blocks of water", deep);
        printRendered("pond", "dirt under 1 block of water", shallow);
        printRendered("pond", "sand beside deep water", sand);
        printRendered("pond", "netherrack over air", netherrack);
        printRendered("pond", "packed ice over air", ice);
    }

    /** Prints, per layer, the block's own quads and those the mod added, with their sprite and tint index. */
    static void printRendered(String job, String what, BlockPos pos) {
        Game.render(pos).forEach((layer, quads) -> {
            var base = Game.baseQuads(pos, layer);
            var added = quads.stream().filter(q -> !base.contains(q)).toList();
            var sprites = new java.util.TreeMap<String, Integer>();
            added.forEach(q -> sprites.merge(q.m_173410_() + " tint " + q.m_111305_(), 1, Integer::sum));
            System.out.println("[" + job + "] " + what + ": " + layer + " " + (quads.size() - added.size()) + " base quads + " + added.size() + " added " + sprites);
        });
    }

    /** Round leaves: in the open, under snow, and enclosed by leaves. */
    static void leaves() {
        var level = Host.MC.f_91073_;
        BlockPos open = new BlockPos(0, 64, 0), snowy = new BlockPos(4, 64, 0), enclosed = new BlockPos(8, 64, 0);
        for (var pos : List.of(open, snowy, enclosed)) level.m_7731_(pos, Blocks.f_50050_.m_49966_(), 3);
        level.m_7731_(snowy.m_7494_(), Blocks.f_50125_.m_49966_(), 3);
        for (var side : Direction.values()) level.m_7731_(enclosed.m_121945_(side), Blocks.f_50050_.m_49966_(), 3);
        printRendered("leaves", "oak leaves in the open", open);
        printRendered("leaves", "oak leaves under snow", snowy);
        printRendered("leaves", "oak leaves enclosed by leaves", enclosed);
    }

    private static String names(java.util.Collection<Class<?>> types) {
        return types.stream().map(t -> t.getName().replaceFirst(".*\\.", "").replace('$', '.')).toList().toString();
    }
}
