// Stand-in for the game's resource reload and chunk meshing: collects the packs (the mod's own
// resources, example folders, packs that RepositorySources add), stitches the block and particle
// atlases, bakes a model for each block state from blockstates/ and models/ (full-box elements
// only), and "renders" a block as a chunk rebuild does. Shared by the example client and the tests.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class Game {
    /** The example's own vanilla-like input: block states, models and textures. */
    public static final Path EXAMPLE_ASSETS = Path.of("stubs/example");

    /** The packs that the mod's RepositorySources gave, per pack type. */
    public static final Map<PackType, List<Pack>> addedPacks = new EnumMap<>(PackType.class);
    /** The models as the host baked them, before the mod changed the bake result. */
    public static final Map<ResourceLocation, BakedModel> unwrapped = new HashMap<>();

    private Game() {}

    /** The resource reload: packs (the example's and the given folders), atlases, models. */
    public static void reload(Path... folders) {
        var all = new ArrayList<Path>(List.of(EXAMPLE_ASSETS));
        all.addAll(List.of(folders));
        loadResources(all.toArray(Path[]::new));
        stitch();
        bake();
    }

    /** Posts AddPackFindersEvent for each pack type and builds the client resource manager. */
    public static void loadResources(Path... folders) {
        for (PackType type : PackType.values()) {
            var packs = new ArrayList<Pack>();
            Host.modBus().post(new AddPackFindersEvent(type, source -> source.m_7686_(packs::add)));
            addedPacks.put(type, packs);
        }
        var resources = new ArrayList<PackResources>();
        resources.add(new PathPackResources("mod_resources", modResources(), true));
        for (Path folder : folders) resources.add(new PathPackResources(folder.toString(), folder, false));
        for (Pack pack : addedPacks.get(PackType.CLIENT_RESOURCES)) resources.add(pack.m_10445_());
        Host.MC.resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, resources);
    }

    private static Path modResources() {
        try {
            return Path.of(Game.class.getResource("/pack.mcmeta").toURI()).getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public static TextureAtlas atlas(ResourceLocation id) {
        if (Host.MC.m_91097_().m_118506_(id) instanceof TextureAtlas atlas) return atlas;
        var atlas = new TextureAtlas(id);
        Host.MC.m_91097_().m_118495_(id, atlas);
        return atlas;
    }

    /** Stitches the block atlas and the particle atlas from their atlases/ files, each followed by TextureStitchEvent.Post. */
    public static void stitch() {
        stitch(TextureAtlas.f_118259_, "blocks");
        stitch(TextureAtlas.PARTICLES, "particles");
    }

    /** As the game does: the directory sources of every pack's minecraft:atlases/<info>.json, each sprite <namespace>:<prefix><path in the source folder>. */
    public static void stitch(ResourceLocation atlasId, String info) {
        var contents = new ArrayList<SpriteContents>();
        for (var sources : Host.MC.m_91098_().m_213829_(new ResourceLocation("minecraft", "atlases/" + info + ".json"))) {
            for (var source : json(sources).getAsJsonArray("sources")) {
                var directory = source.getAsJsonObject();
                // Only directory sources are read, while vanilla atlas files also accept single,
                // filter and unstitch sources, so sprites listed that way never reach these
                // atlases.
                if (!directory.get("type").getAsString().equals("directory")) continue;
                var folder = "textures/" + directory.get("source").getAsString();
                Host.MC.m_91098_().m_214159_(folder, id -> id.m_135815_().endsWith(".png")).forEach((file, resource) -> {
                    try (var input = resource.m_215507_()) {
                        var image = ImageIO.read(input);
                        var path = file.m_135815_();
                        // Each sprite takes the image's full size, while vanilla reads a
                        // .png.mcmeta beside an animated texture and uses one frame's size.
                        contents.add(new SpriteContents(new ResourceLocation(file.m_135827_(), directory.get("prefix").getAsString() + path.substring(folder.length() + 1, path.length() - 4)), image.getWidth(), image.getHeight()));
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                });
            }
        }
        var atlas = atlas(atlasId);
        atlas.m_118312_(contents);
        Host.modBus().post(new TextureStitchEvent.Post(atlas));
    }

    /** Bakes every block state that has a block state file, posts ModifyBakingResult and hands the result to the block renderer. */
    public static Map<ResourceLocation, BakedModel> bake() {
        var models = new HashMap<ResourceLocation, BakedModel>();
        for (var block : ForgeRegistries.BLOCKS.getValues()) {
            var id = ForgeRegistries.BLOCKS.getKey(block);
            var blockstate = read(new ResourceLocation(id.m_135827_(), "blockstates/" + id.m_135815_() + ".json"));
            if (blockstate == null) continue;
            // Only the first variant's model is baked, and it is used for every state of the
            // block, while vanilla picks a model per state from the variant keys or multipart
            // cases and applies their x and y rotations.
            var variant = blockstate.getAsJsonObject("variants").entrySet().iterator().next().getValue().getAsJsonObject();
            var model = bakeModel(new ResourceLocation(variant.get("model").getAsString()));
            for (var state : block.m_49965_().m_61056_()) models.put(BlockModelShaper.m_110895_(state), model);
        }
        unwrapped.clear();
        unwrapped.putAll(models);
        Host.modBus().post(new ModelEvent.ModifyBakingResult(models));
        Host.MC.m_91289_().models.clear();
        Host.MC.m_91289_().models.putAll(models);
        return models;
    }

    private static JsonObject read(ResourceLocation file) {
        return Host.MC.m_91098_().m_213713_(file).map(Game::json).orElse(null);
    }

    private static JsonObject json(net.minecraft.server.packs.resources.Resource resource) {
        try (var reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A block model: textures merged along the parent chain, the nearest elements, one box each. */
    public static BakedModel bakeModel(ResourceLocation id) {
        var textures = new HashMap<String, String>();
        com.google.gson.JsonArray elements = null;
        for (var model = id; model != null; ) {
            var json = read(new ResourceLocation(model.m_135827_(), "models/" + model.m_135815_() + ".json"));
            if (json.has("textures")) json.getAsJsonObject("textures").entrySet().forEach(e -> textures.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            if (elements == null && json.has("elements")) elements = json.getAsJsonArray("elements");
            model = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
        }
        var atlas = atlas(TextureAtlas.f_118259_);
        var unculled = new ArrayList<BakedQuad>();
        var culled = new EnumMap<Direction, List<BakedQuad>>(Direction.class);
        for (var element : elements) {
            var box = element.getAsJsonObject();
            float[] from = floats(box, "from"), to = floats(box, "to");
            for (var face : box.getAsJsonObject("faces").entrySet()) {
                var side = Direction.valueOf(face.getKey().toUpperCase());
                var spec = face.getValue().getAsJsonObject();
                var sprite = atlas.m_118316_(texture(spec.get("texture").getAsString(), textures));
                // The face's uv and rotation and the element's shade and rotation are ignored:
                // every face shows the whole sprite and is shaded, while vanilla reads these
                // fields and derives default uvs from the element's bounds.
                var quad = new BakedQuad(faceVertices(side, from, to, sprite), spec.has("tintindex") ? spec.get("tintindex").getAsInt() : -1, side, sprite, true);
                // Culled quads are keyed by the face's own side, while vanilla keys them by the
                // direction named in cullface, which can differ from the side.
                if (spec.has("cullface")) culled.computeIfAbsent(side, s -> new ArrayList<>()).add(quad); else unculled.add(quad);
            }
        }
        return new SimpleBakedModel(unculled, culled, atlas.m_118316_(texture("#particle", textures)));
    }

    private static float[] floats(JsonObject json, String key) {
        var array = json.getAsJsonArray(key);
        return new float[] {array.get(0).getAsFloat() / 16F, array.get(1).getAsFloat() / 16F, array.get(2).getAsFloat() / 16F};
    }

    private static ResourceLocation texture(String reference, Map<String, String> textures) {
        while (reference != null && reference.startsWith("#")) reference = textures.get(reference.substring(1));
        return reference == null ? new ResourceLocation("minecraft", "missingno") : new ResourceLocation(reference);
    }

    /** Corner picks (0 = from, 1 = to) of x, y, z for the four vertices of each face, counter-clockwise from outside. */
    private static final int[][][] CORNERS = {
        {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}}, {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
        {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}}, {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}},
        {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}}, {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}}};

    private static int[] faceVertices(Direction side, float[] from, float[] to, TextureAtlasSprite sprite) {
        int[] data = new int[32];
        float[][] uv = {{sprite.m_118409_(), sprite.m_118411_()}, {sprite.m_118409_(), sprite.m_118412_()}, {sprite.m_118410_(), sprite.m_118412_()}, {sprite.m_118410_(), sprite.m_118411_()}};
        for (int i = 0; i < 4; i++) {
            int[] corner = CORNERS[side.ordinal()][i];
            for (int c = 0; c < 3; c++) data[i * 8 + c] = Float.floatToRawIntBits(corner[c] == 0 ? from[c] : to[c]);
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(uv[i][0]);
            data[i * 8 + 5] = Float.floatToRawIntBits(uv[i][1]);
        }
        return data;
    }

    /** One block meshed as a chunk rebuild does: its model data and render types, then per layer the quads of every face not against a solid block, and the unculled ones. */
    public static Map<RenderType, List<BakedQuad>> render(BlockPos pos) {
        var level = Host.MC.f_91073_;
        var state = level.m_8055_(pos);
        var model = Host.MC.m_91289_().m_110910_(state);
        var result = new LinkedHashMap<RenderType, List<BakedQuad>>();
        // An unbaked state gives no layers here, while in the game the block model shaper falls
        // back to the missing model.
        if (model == null) return result;
        long seed = state.m_60726_(pos);
        var random = RandomSource.m_216335_(seed);
        var data = model.getModelData(level, pos, state, ModelData.EMPTY);
        for (RenderType layer : model.getRenderTypes(state, random, data)) result.put(layer, quads(model, pos, layer, data));
        return result;
    }

    /** The quads of one layer of a model at a position (culled faces left out). */
    public static List<BakedQuad> quads(BakedModel model, BlockPos pos, RenderType layer, ModelData data) {
        var level = Host.MC.f_91073_;
        var state = level.m_8055_(pos);
        long seed = state.m_60726_(pos);
        var random = RandomSource.m_216335_(seed);
        var quads = new ArrayList<BakedQuad>();
        for (int i = -1; i < 6; i++) {
            var side = i < 0 ? null : Direction.values()[i];
            // A face is dropped whenever the neighbour can occlude, while vanilla's
            // Block.shouldRenderFace also asks the block's skipRendering and compares occlusion
            // shapes, so faces such as glass against glass are kept here but skipped in the game.
            if (side != null && level.m_8055_(pos.m_121945_(side)).m_60815_()) continue;
            random.m_188584_(seed);
            quads.addAll(model.getQuads(state, side, random, data, layer));
        }
        return quads;
    }

    /** The quads the block's own model, as the host baked it, gives in a layer. */
    public static List<BakedQuad> baseQuads(BlockPos pos, RenderType layer) {
        var model = unwrapped.get(BlockModelShaper.m_110895_(Host.MC.f_91073_.m_8055_(pos)));
        return model == null ? List.of() : quads(model, pos, layer, ModelData.EMPTY);
    }
}
