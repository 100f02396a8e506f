// Stand-in for the game client: starts the mod as Forge and Minecraft do and prints what comes
// back, one line per result, each starting with its job's name. Usage: ExampleClient [gameDir] [server]
package host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.isxander.culllessleaves.CullLessLeaves;

import me.jellysquid.mods.sodium.client.compat.ccl.SinkingVertexBuilder;
import me.jellysquid.mods.sodium.client.model.light.data.QuadLightData;
import me.jellysquid.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;

import mods.betterfoliage.BetterFoliageMod;
import mods.betterfoliage.compat.oculus.OculusBlockContext;
import mods.betterfoliage.fixes.LeafRenderLayers;
import mods.betterfoliage.fixes.LeafShaderLighting;
import mods.betterfoliage.fixes.LeafTextures;
import mods.betterfoliage.fixes.ReedLighting;
import mods.betterfoliage.fixes.ShaderPackState;
import mods.betterfoliage.fixes.WindblownRendering;
import mods.betterfoliage.fixes.mixin.OptionalRenderMixins;
import mods.betterfoliage.render.pipeline.CustomLayerRenderer;
import mods.betterfoliage.render.pipeline.Layers;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.lighting.ForgeModelBlockRenderer;
import net.minecraftforge.fml.loading.LoadingModList;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.packs.PackType;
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
        boolean compat = args.length > 1 && args[1].equals("compat");
        // The optional mods count as present only because their ids are added to the loading mod
        // list here, while under Forge a mod is present when its mod file was found at load.
        if (compat) LoadingModList.get().present.addAll(List.of("embeddium", "oculus", "windblown", "culllessleaves"));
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

        // The client level is assigned by hand and starts empty, while in the game Minecraft sets
        // it when the player joins a world and fills it from the server's chunk data.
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
        particles();
        lilypads();
        grass();
        cactus();
        lighting();
        if (compat) compat();
    }

    /** The resource reload: packs, atlases, the bake; then what the generated pack serves. */
    static void reload() throws Exception {
        int logged = Host.log.size();
        Game.reload();
        Host.log.subList(logged, Host.log.size()).stream().filter(line -> !line.contains("generated pack")).forEach(line -> System.out.println("[bake] " + line));
        System.out.println("[pack] client packs added: " + Game.addedPacks.get(PackType.CLIENT_RESOURCES).stream()
                .map(pack -> pack.m_10446_() + " \"" + pack.m_10429_().getString() + "\" (" + pack.m_10442_().getString() + ")").toList()
                + ", data packs added: " + Game.addedPacks.get(PackType.SERVER_DATA).size());
        for (var entry : Host.MC.m_91098_().m_214159_("textures/blocks", id -> id.m_135815_().contains("bf_leaf_gen")).entrySet()) {
            try (var input = entry.getValue().m_215507_()) {
                var image = javax.imageio.ImageIO.read(input);
                System.out.println("[pack] serves " + entry.getKey() + ": " + image.getWidth() + "x" + image.getHeight()
                        + ", corner alpha " + (image.getRGB(0, 0) >>> 24) + ", centre alpha " + (image.getRGB(image.getWidth() / 2, image.getHeight() / 2) >>> 24));
            }
        }
        var modSprites = List.of("betterfoliage:blocks/better_grass_long_0", LeafTextures.generatedId(new ResourceLocation("minecraft", "block/oak_leaves")).toString(), "betterfoliage:particle/falling_leaf_default_0");
        for (var atlas : List.of(Game.atlas(TextureAtlas.f_118259_), Game.atlas(TextureAtlas.PARTICLES))) {
            System.out.println("[pack] atlas " + atlas.m_118330_() + " stitched " + (atlas.sprites().size() - 1) + " sprites and the missing sprite, of the mod's "
                    + modSprites.stream().filter(id -> atlas.sprites().containsKey(new ResourceLocation(id))).toList());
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

    /** Falling leaves from a small tree and souls from soul sand near the player; then a leaf meeting water and lava. */
    static void particles() {
        var level = Host.MC.f_91073_;
        var engine = Host.MC.f_91061_;
        var cfg = BetterFoliageMod.INSTANCE.getConfig();
        // The player here is built from a position alone, while the game's LocalPlayer is built
        // from the client, the level, the connection, stats and recipe book, and gets its position
        // from the server.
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
        var drawn = new VertexRecorder();
        for (int i = 0; i < 80; i++) {
            Host.tick();
            // The soul's render is called once by hand with a camera at the origin and partial
            // tick 1, while in the game the particle engine renders every live particle each frame
            // with that frame's camera and partial tick.
            if (i == 9) soul.m_5744_(drawn, new net.minecraft.client.Camera(new net.minecraft.world.phys.Vec3(0, 0, 0)), 1F);
        }
        var quads = new ArrayList<String>();
        for (int q = 0; q < drawn.vertices.size(); q += 4) {
            var quad = drawn.vertices.subList(q, q + 4);
            float u = (quad.get(0).u() + quad.get(2).u()) / 2;
            var sprite = Game.atlas(TextureAtlas.PARTICLES).sprites().values().stream().filter(s -> s.m_118409_() <= u && u < s.m_118410_()).findFirst().orElseThrow();
            quads.add(String.format("%s at y %.2f", sprite, (quad.get(0).y() + quad.get(1).y()) / 2));
        }
        System.out.println("[particles] the soul drawn 10 ticks later (camera at 0 0 0), its head quad then its track quads: " + quads);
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

    /** Lily pads on a pond near the player and one far away: what a scan pass found and what the render hook drew. */
    static void lilypads() {
        var level = Host.MC.f_91073_;
        Host.MC.f_91074_ = new net.minecraft.client.player.LocalPlayer(new BlockPos(100, 64, 100));
        var pads = List.of(new BlockPos(101, 63, 100), new BlockPos(98, 63, 104), new BlockPos(104, 63, 95), new BlockPos(130, 63, 100));
        for (var pos : pads) {
            level.m_7731_(pos.m_7495_(), Blocks.f_49990_.m_49966_(), 3);
            level.m_7731_(pos, Blocks.f_50196_.m_49966_(), 3);
        }
        for (int i = 0; i < 21; i++) Host.tick();
        var targets = mods.betterfoliage.render.block.vanilla.LilypadMeshes.INSTANCE.getTargets();
        var camera = new net.minecraft.client.Camera(new net.minecraft.world.phys.Vec3(100, 65, 100));
        // The stage event is posted by hand with only a stage, an empty pose stack and the camera,
        // while Forge posts it from the level renderer each frame, also carrying the projection
        // matrix, render tick, partial tick and frustum.
        Host.forgeBus().post(new net.minecraftforge.client.event.RenderLevelStageEvent(net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, new com.mojang.blaze3d.vertex.PoseStack(), camera));
        var drawn = Host.MC.m_91269_().m_110104_().drawn.get(Layers.INSTANCE.getTufts()).quadsByBlock();
        for (var pos : pads) {
            var data = targets.get(pos);
            var rel = pos.m_7918_(-100, -65, -100);
            System.out.println("[lilypad] lily pad at " + pos + (data == null ? ": not a target" : ": " + data + ", drew " + drawn.getOrDefault(rel.m_7495_(), List.of()).size()
                    + " root quads below, " + drawn.getOrDefault(rel, List.of()).size() + " flower quads on it, light " + drawn.get(rel.m_7495_()).get(0)
                    + "; read from the buffer source's " + Layers.INSTANCE.getTufts() + " batch, camera at [100, 65, 100]: pad at " + rel + ", roots at " + rel.m_7495_() + " camera-relative"));
        }
    }

    /** Grass tufts: grass in the open, under a snow layer, under stone; and mycelium. */
    static void grass() {
        var level = Host.MC.f_91073_;
        BlockPos open = new BlockPos(0, 64, 4), snowy = new BlockPos(4, 64, 4), covered = new BlockPos(8, 64, 4), mycelium = new BlockPos(12, 64, 4);
        for (var pos : List.of(open, snowy, covered)) level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 3);
        level.m_7731_(mycelium, Blocks.f_50195_.m_49966_(), 3);
        level.m_7731_(snowy.m_7494_(), Blocks.f_50125_.m_49966_(), 3);
        level.m_7731_(covered.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        printRendered("grass", "grass in the open", open);
        printRendered("grass", "grass under snow", snowy);
        printRendered("grass", "grass under stone", covered);
        printRendered("grass", "mycelium in the open", mycelium);
    }

    /** Cactus: the stem's inset caps, the cross and the thorn arm of two cacti. */
    static void cactus() {
        var level = Host.MC.f_91073_;
        for (var pos : List.of(new BlockPos(0, 64, 8), new BlockPos(5, 64, 8))) {
            level.m_7731_(pos, Blocks.f_50128_.m_49966_(), 3);
            var state = level.m_8055_(pos);
            var model = Host.MC.m_91289_().m_110910_(state);
            var data = model.getModelData(level, pos, state, net.minecraftforge.client.model.data.ModelData.EMPTY);
            for (var side : List.of(Direction.UP, Direction.DOWN)) {
                for (var quad : model.getQuads(state, side, net.minecraft.util.RandomSource.m_216335_(0), data, null)) {
                    var v = quad.m_111303_();
                    float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
                    for (int i = 0; i < v.length; i += 8) for (int c : new int[] {0, 2}) {
                        min = Math.min(min, Float.intBitsToFloat(v[i + c]));
                        max = Math.max(max, Float.intBitsToFloat(v[i + c]));
                    }
                    System.out.println("[cactus] " + pos + " stem " + side + " cap x/z " + min + ".." + max);
                }
            }
            System.out.println("[cactus] " + pos + " render data " + data.get(mods.betterfoliage.model.SpecialRenderModelsKt.getRENDER_DATA()));
            printRendered("cactus", "cactus at " + pos, pos);
        }
    }

    /** The Forge light pipeline path, as ForgeFoliageLightingMixin takes it: the lit overlay, then the base. */
    static void lighting() {
        var level = Host.MC.f_91073_;
        BlockPos leaf = new BlockPos(40, 64, 0), grass = new BlockPos(44, 64, 0);
        level.m_7731_(leaf, Blocks.f_50050_.m_49966_(), 3);
        level.m_7731_(leaf.m_7918_(1, 0, 0), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(grass, Blocks.f_50440_.m_49966_(), 3);
        level.m_7731_(grass.m_7918_(1, 1, 0), Blocks.f_50069_.m_49966_(), 3);
        lightPipeline("oak leaves, stone to the east", leaf);
        lightPipeline("grass block, stone above-east", grass);
    }

    static void lightPipeline(String what, BlockPos pos) {
        var level = Host.MC.f_91073_;
        var state = level.m_8055_(pos);
        var model = Host.MC.m_91289_().m_110910_(state);
        var data = model.getModelData(level, pos, state, ModelData.EMPTY);
        long seed = state.m_60726_(pos);
        for (var layer : model.getRenderTypes(state, RandomSource.m_216335_(seed), data)) {
            var out = new VertexRecorder();
            var pose = new PoseStack();
            boolean custom = CustomLayerRenderer.render(level, pos, model, data, layer, pose.m_85850_(), out, 0);
            if (custom) LeafRenderLayers.renderBaseAfterOverlay(new ForgeModelBlockRenderer(), level, model, state, pos, pose, out, true, RandomSource.m_216335_(seed), seed, 0, data, layer);
            var order = new ArrayList<String>();
            for (var quad : out.quads) {
                var name = quad.m_173410_().toString().replaceFirst(".*/", "");
                if (order.isEmpty() || !order.get(order.size() - 1).startsWith(name)) order.add(name + " x1");
                else order.set(order.size() - 1, name + " x" + (Integer.parseInt(order.get(order.size() - 1).replaceFirst(".* x", "")) + 1));
            }
            System.out.println("[lighting] " + what + ", " + layer + ": custom layer drew " + custom + ", quads in order " + order);
            for (var v : custom ? out.vertices.subList(0, 4) : List.<VertexRecorder.Vertex>of()) {
                System.out.printf("[lighting]   vertex (%.2f, %.2f, %.2f) block light %d sky light %d colour (%.2f, %.2f, %.2f)%n",
                        v.x(), v.y(), v.z(), v.light() >> 4 & 15, v.light() >> 20 & 15, v.r(), v.g(), v.b());
            }
        }
    }

    /** With Oculus, Windblown and Cull Less Leaves present: what each compat helper does. */
    static void compat() {
        var level = Host.MC.f_91073_;
        BlockPos leaf = new BlockPos(40, 64, 0);
        var leafState = level.m_8055_(leaf);
        var leafModel = Host.MC.m_91289_().m_110910_(leafState);
        var overlay = Game.render(leaf).values().iterator().next().stream().filter(q -> q.m_173410_().toString().contains("bf_leaf_gen")).findFirst().orElseThrow();
        // The shader pack state is switched by writing a field, while the Iris API only reports it
        // through isShaderPackInUse().
        IrisApi.getInstance().shaderPackInUse = true;
        var light = new QuadLightData();
        java.util.Arrays.fill(light.lm, LightTexture.m_109885_(3, 4));
        java.util.Arrays.fill(light.br, 0.5F);
        boolean marked = LeafShaderLighting.mark(overlay.m_173410_());
        LeafShaderLighting.lightCanopy(overlay, light, 15);
        LeafShaderLighting.clear();
        System.out.println("[compat] shader pack active " + ShaderPackState.active() + ", overlay marked " + marked + ", canopy light sky "
                + java.util.Arrays.stream(light.lm).map(l -> l >> 20 & 15).boxed().toList() + " brightness " + java.util.Arrays.toString(light.br));
        BlockPos reedPos = new BlockPos(50, 64, 0);
        level.m_7731_(reedPos.m_7494_(), Blocks.f_49990_.m_49966_(), 3);
        int reedLight = ReedLighting.sample(level, reedPos, new BlockPos.MutableBlockPos());
        System.out.println("[compat] reed light at " + reedPos + ": block " + LightTexture.m_109883_(reedLight) + " sky " + LightTexture.m_109894_(reedLight));
        var buffers = new ChunkBuildBuffers();
        OculusBlockContext.INSTANCE.tagBlock(buffers, Blocks.f_50034_.m_49966_(), 1, 2, 3);
        System.out.println("[compat] Oculus tag: local (" + buffers.localX + ", " + buffers.localY + ", " + buffers.localZ + ") material " + buffers.materialState + " id " + buffers.materialId);
        var sink = new SinkingVertexBuilder();
        var pose = new PoseStack().m_85850_();
        float[] bright = {1F, 1F, 1F, 1F};
        int[] lights = new int[4];
        WindblownRendering.emitEmbeddium(sink, pose, overlay, bright, 1F, 1F, 1F, lights, 0, true, leafModel, leaf, leafState);
        var reedSprite = new TextureAtlasSprite(TextureAtlas.f_118259_, new SpriteContents(new ResourceLocation("betterfoliage", "blocks/better_reed_0"), 16, 16), 0F, 1F, 0F, 1F);
        int[] reedData = overlay.m_111303_().clone();
        var reed = new BakedQuad(reedData, -1, Direction.NORTH, reedSprite, true);
        var dirtModel = Host.MC.m_91289_().m_110910_(Blocks.f_50493_.m_49966_());
        WindblownRendering.emitEmbeddium(sink, pose, reed, bright, 1F, 1F, 1F, lights, 0, true, dirtModel, reedPos, Blocks.f_50493_.m_49966_());
        System.out.println("[compat] Windblown: " + sink.windQuads + " quads marked, leaf alpha code " + (int) (sink.vertices.get(0).a() * 255)
                + ", reed alpha codes " + sink.vertices.subList(4, 8).stream().map(v -> (int) (v.a() * 255)).toList());
        BlockPos shallow = new BlockPos(4, 60, 20);
        var shallowModel = Host.MC.m_91289_().m_110910_(level.m_8055_(shallow));
        var shallowData = shallowModel.getModelData(level, shallow, level.m_8055_(shallow), ModelData.EMPTY);
        for (boolean shaders : new boolean[] {false, true}) {
            IrisApi.getInstance().shaderPackInUse = shaders;
            var geometry = WindblownRendering.embeddiumBase(shallowModel, Layers.INSTANCE.getTufts());
            var quads = Game.quads(geometry, shallow, Layers.INSTANCE.getTufts(), shallowData);
            System.out.println("[compat] Embeddium geometry of dirt under 1 block of water, tufts layer, shader pack " + shaders + ": "
                    + geometry.getClass().getSimpleName() + ", " + quads.size() + " quads, " + quads.stream().filter(WindblownRendering::isReed).count() + " reeds");
        }
        BlockPos one = new BlockPos(60, 64, 0), two = new BlockPos(70, 64, 0);
        for (var side : Direction.values()) {
            level.m_7731_(one.m_121945_(side), Blocks.f_50050_.m_49966_(), 3);
            level.m_7731_(two.m_121945_(side), Blocks.f_50050_.m_49966_(), 3);
            level.m_7731_(two.m_121945_(side).m_121945_(side), Blocks.f_50050_.m_49966_(), 3);
        }
        level.m_7731_(one, Blocks.f_50050_.m_49966_(), 3);
        level.m_7731_(two, Blocks.f_50050_.m_49966_(), 3);
        System.out.println("[compat] Cull Less Leaves depth " + CullLessLeaves.getConfig().depth + ": leaves enclosed 1 deep draw "
                + Game.render(one).get(Layers.INSTANCE.getLeaves()).size() + " quads, 2 deep draw " + Game.render(two).get(Layers.INSTANCE.getLeaves()).size());
        var plugin = new OptionalRenderMixins();
        // The mixin plugin is asked directly with a placeholder target name, while in the game the
        // Mixin framework calls shouldApplyMixin as it prepares each target class.
        for (var mixin : List.of("EmbeddiumFoliageLightingMixin", "EmbeddiumFoliageMixin", "EmbeddiumWindMeshMixin", "OculusLeafLightingMixin", "ForgeFoliageLightingMixin"))
            System.out.println("[compat] mixin " + mixin + " applied: " + plugin.shouldApplyMixin("target", "mods.betterfoliage.fixes.mixin." + mixin));
    }

    private static String names(java.util.Collection<Class<?>> types) {
        return types.stream().map(t -> t.getName().replaceFirst(".*\\.", "").replace('$', '.')).toList().toString();
    }
}
