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
        particles();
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

    /** Falling leaves from a small tree and souls from soul sand near the player; then a leaf meeting water and lava. */
    static void particles() {
        var level = Host.MC.f_91073_;
        var engine = Host.MC.f_91061_;
        var cfg = BetterFoliageMod.INSTANCE.getConfig();
        Host.MC.f_91074_ = new net.minecraft.client.player.LocalPlayer(new BlockPos(0, 64, 40));
        for (int x = -4; x <= 8; x++) for (int z = 36; z <= 44; z++) {
            level.m_7731_(new BlockPos(x, 65, z), (x > 6 ? Blocks.f_50135_ : Blocks.f_50069_).m_49966_(), 3);
            if (Math.abs(x) <= 2 && Math.abs(z - 40) <= 2) level.m_7731_(new BlockPos(x, 67, z), Blocks.f_50050_.m_49966_(), 3);
        }
        cfg.getFallingLeaves().getChance().set(1.0);
        cfg.getRisingSoul().getChance().set(1.0);
        for (int i = 0; i < 20; i++) Host.tick();
        Host.MC.f_91074_ = null;
        cfg.getFallingLeaves().getChance().set(cfg.getFallingLeaves().getChance().getDefault());
        cfg.getRisingSoul().getChance().set(cfg.getRisingSoul().getChance().getDefault());
        var leaves = engine.particles().stream().filter(p -> p instanceof mods.betterfoliage.render.particle.FallingLeafParticle).toList();
        var souls = engine.particles().stream().filter(p -> p instanceof mods.betterfoliage.render.particle.RisingSoulParticle).toList();
        System.out.println("[particles] 20 ticks at chance 1 under 25 oak leaves and over 18 soul sand: " + leaves.size() + " falling leaves, " + souls.size() + " rising souls");
        var leaf = (mods.betterfoliage.render.particle.FallingLeafParticle) leaves.get(leaves.size() - 1);
        var soul = (mods.betterfoliage.render.particle.RisingSoulParticle) souls.get(souls.size() - 1);
        var c = leaf.color();
        System.out.printf("[particles] leaf at %.2f %.2f %.2f: sprite %s, colour %.3f %.3f %.3f (oak particle colour %06X x tint %06X)%n", leaf.x(), leaf.y(), leaf.z(), leaf.sprite(),
                c[0], c[1], c[2], mods.betterfoliage.fixes.DynamicLeaves.particleSource(Blocks.f_50050_.m_49966_()).getParticleColor() & 0xFFFFFF, Host.MC.m_91298_().m_92577_(Blocks.f_50050_.m_49966_(), level, BlockPos.f_121853_, 0));
        double soulY = soul.y();
        for (int i = 0; i < 80; i++) Host.tick();
        System.out.printf("[particles] after 80 more ticks the leaf rests at %.2f %.2f %.2f, alpha %.2f, alive %s%n", leaf.x(), leaf.y(), leaf.z(), leaf.color()[3], leaf.m_107276_());
        System.out.printf("[particles] soul: sprite %s, track %s, rose from y %.2f to %.2f, alive %s%n", soul.sprite(), soul.getTrack(), soulY, soul.y(), soul.m_107276_());

        // The mixin's checks, called as it calls them: a leaf falling into water rests and fades, into lava it is removed.
        Host.clientConfig().getConfigData().set("fallingLeaves.liquidInteraction", true);
        var met = new java.util.ArrayList<String>();
        for (var liquid : List.of(Blocks.f_49990_, Blocks.f_49991_)) {
            var pos = new BlockPos(met.size() * 4 + 20, 64, 0);
            level.m_7731_(pos, liquid.m_49966_(), 3);
            var drop = new mods.betterfoliage.render.particle.FallingLeafParticle(level, pos.m_7494_(), mods.betterfoliage.render.particle.LeafParticleType.DEFAULT, -1, -1);
            engine.m_107344_(drop);
            while (mods.betterfoliage.fixes.LeafParticleOptions.contact(level, drop.m_107277_()) == mods.betterfoliage.fixes.LeafParticleOptions.Liquid.NONE && drop.m_107276_()) Host.tick();
            met.add(String.format("%s at y %.2f", mods.betterfoliage.fixes.LeafParticleOptions.contact(level, drop.m_107277_()), drop.y()));
        }
        System.out.println("[particles] leavesEnabled " + mods.betterfoliage.fixes.FoliageParticleTicks.leavesEnabled() + ", liquidInteraction "
                + mods.betterfoliage.fixes.LeafParticleOptions.liquidInteraction() + ", fadeOut " + mods.betterfoliage.fixes.LeafParticleOptions.fadeOut()
                + ": leaves dropped into water and lava meet " + met + " (the mixin: water -> rest and fade, lava -> removed)");
        Host.clientConfig().getConfigData().set("fallingLeaves.liquidInteraction", false);
    }

    private static String names(java.util.Collection<Class<?>> types) {
        return types.stream().map(t -> t.getName().replaceFirst(".*\\.", "").replace('$', '.')).toList().toString();
    }
}
