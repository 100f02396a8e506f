/*
 * Builds the Forge ModelData that carries each foliage model's per-block render data, and chooses
 * the chunk render layers that data needs. The public prepare merges the base model's data with
 * render data from the private prepare, which seeds a random from a per-position value and calls
 * the model's own prepare. leafPreparation and grassPreparation return values taken from
 * SharedData's tables. When the base model adds no properties, prepare returns preallocated
 * SharedData instances instead of building new ModelData. layers turns extra render types into a
 * bitmask and looks up a prebuilt ChunkRenderTypeSet from LayerSets.
 */
package mods.betterfoliage.fixes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import mods.betterfoliage.BetterFoliage;
import mods.betterfoliage.chunk.BasicBlockCtx;
import mods.betterfoliage.chunk.BlockCtx;
import mods.betterfoliage.config.ConfigKt;
import mods.betterfoliage.config.MiscDefaultsKt;
import mods.betterfoliage.model.SpecialRenderModel;
import mods.betterfoliage.model.SpecialRenderModelsKt;
import mods.betterfoliage.render.block.vanilla.DirtRenderData;
import mods.betterfoliage.render.block.vanilla.GrassRenderData;
import mods.betterfoliage.render.block.vanilla.LeafRenderData;
import mods.betterfoliage.render.block.vanilla.StandardCactusModel;
import mods.betterfoliage.render.block.vanilla.StandardDirtModel;
import mods.betterfoliage.render.block.vanilla.StandardGrassModel;
import mods.betterfoliage.render.block.vanilla.StandardLeafModel;
import mods.betterfoliage.render.block.vanilla.StandardMyceliumModel;
import mods.betterfoliage.render.block.vanilla.StandardNetherrackModel;
import mods.betterfoliage.render.block.vanilla.StandardPackedIceModel;
import mods.betterfoliage.render.block.vanilla.StandardSandModel;
import mods.betterfoliage.render.pipeline.Layers;
import mods.betterfoliage.util.GeometryKt;
import mods.betterfoliage.util.ResourcesKt;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

public final class FoliageModelData {
    /**
     * Number of random leaf and tuft variants; index VARIANTS itself is the extra slot for a null
     * variant, so the SharedData tables have VARIANTS + 1 columns.
     */
    private static final int VARIANTS = 64;
    /**
     * One reusable random per thread, so preparing a block normally reseeds an existing
     * RandomSource instead of allocating one; the inUse flag handles re-entry.
     */
    private static final ThreadLocal<PreparationRandom> RANDOM = ThreadLocal.withInitial(PreparationRandom::new);

    public static ModelData prepare(SpecialRenderModel model, BlockAndTintGetter getter, BlockPos pos, BlockState state, ModelData parentData) {
        var modelData = model.getBase().getModelData(getter, pos, state, parentData);
        // When the feature is off, Unit.INSTANCE is still stored as render data; the state's
        // per-position long seeds the random, so a block at a given position gets a repeatable
        // sequence.
        var renderData = featureEnabled(model) ? prepare(model, new BasicBlockCtx(getter, pos), state.m_60726_(pos)) : Unit.INSTANCE;

        // Without parent properties, reuse the precomputed shared instances.
        if (modelData == ModelData.EMPTY || modelData.getProperties().isEmpty()) {
            // Identity checks work because Unit.INSTANCE and DRY_DIRT are single instances, and
            // leaf and grass values from the preparation routines are the objects stored in
            // SharedData; cached maps them back, e.g. leaf index 5 without snow gives
            // LEAVES[0][5].
            if (renderData == Unit.INSTANCE) return SharedData.DISABLED;
            if (renderData == SharedData.DRY_DIRT) return SharedData.DRY_DIRT_DATA;
            if (renderData instanceof LeafRenderData leaves) return cached(SharedData.LEAVES, leaves.getLeafIdx(), leaves.getHasSnow());
            if (renderData instanceof GrassRenderData grass) return cached(SharedData.GRASS, grass.getTuftIdx(), grass.isSnowed());
        }

        // Any other render data, or a base model with its own properties, gets a fresh ModelData
        // derived from the base with RENDER_DATA added.
        return modelData.derive().with(SpecialRenderModelsKt.getRENDER_DATA(), renderData).build();
    }

    /**
     * Gives render data for a model drawn over a parent state. Leaf, grass and dirt models are
     * prepared straight from ctx with the parent state's positional seed, after a base
     * getModelData call whose result is discarded; other models run their full getModelData and
     * RENDER_DATA is read back.
     */
    static Object overlayData(SpecialRenderModel model, BasicBlockCtx ctx, BlockState parentState) {
        if (!featureEnabled(model)) return Unit.INSTANCE;
        var world = ctx.getWorld();
        var pos = ctx.getPos();
        if (model instanceof StandardLeafModel || model instanceof StandardGrassModel || model instanceof StandardDirtModel) {
            model.getBase().getModelData(world, pos, parentState, ModelData.EMPTY);
            return prepare(model, ctx, parentState.m_60726_(pos));
        }
        return model.getModelData(world, pos, parentState, ModelData.EMPTY).get(SpecialRenderModelsKt.getRENDER_DATA());
    }

    /**
     * Config gate per model: the master switch first, then the model's own section, and types not
     * listed fall through to true. A population of 0 disables grass, coral, packed ice and roots,
     * and mycelium also needs its own flag.
     */
    static boolean featureEnabled(SpecialRenderModel model) {
        var config = ConfigKt.getConfig();
        if (!config.getEnabled().getValue()) return false;
        if (model instanceof StandardLeafModel) return config.getLeaves().getEnabled().getValue();
        if (model instanceof StandardGrassModel || model instanceof StandardMyceliumModel) {
            var grass = config.getShortGrass();
            return grass.getEnabled().getValue() && grass.getPopulation().getValue() > 0 && (!(model instanceof StandardMyceliumModel) || grass.getMyceliumEnabled().getValue());
        }
        if (model instanceof StandardDirtModel) return dirtEnabled();
        if (model instanceof StandardSandModel) return config.getCoral().getEnabled().getValue() && config.getCoral().getPopulation().getValue() > 0;
        if (model instanceof StandardCactusModel) return config.getCactus().getEnabled().getValue();
        if (model instanceof StandardNetherrackModel) return config.getNetherrack().getEnabled().getValue() && FoliageRules.rootsEnabled();
        if (model instanceof StandardPackedIceModel) return config.getPackedIce().getEnabled().getValue() && config.getPackedIce().getPopulation().getValue() > 0;
        return true;
    }

    /**
     * Dirt decoration is on when either algae or reeds are enabled with a population above 0.
     */
    static boolean dirtEnabled() {
        var config = ConfigKt.getConfig();
        return (config.getAlgae().getEnabled().getValue() && config.getAlgae().getPopulation().getValue() > 0) ||
               (config.getReed().getEnabled().getValue() && config.getReed().getPopulation().getValue() > 0);
    }

    /**
     * Dirt returns Unit.INSTANCE when off or in fast graphics, and the shared DRY_DIRT when the
     * fluid test at the neighbouring position fails; only dirt passing that test continues to the
     * shared random, as leaves and grass do. Every other model gets a fresh RandomSource from the
     * hash.
     */
    private static Object prepare(SpecialRenderModel model, BlockCtx ctx, long hash) {
        if (model instanceof StandardDirtModel) {
            if (!ConfigKt.getConfig().getEnabled().getValue() || ResourcesKt.isFastGraphics()) return Unit.INSTANCE;
            if (!ctx.getWorld().m_6425_(ctx.getPos().m_7494_()).m_192917_(Fluids.f_76193_)) return SharedData.DRY_DIRT;
        } else if (!(model instanceof StandardLeafModel) && !(model instanceof StandardGrassModel)) {
            return model.prepare(ctx, RandomSource.m_216335_(hash));
        }
        var shared = RANDOM.get();
        // An outer prepare on this thread's stack is still using the shared random, and reseeding
        // would disturb its sequence, so a fresh RandomSource from the same hash is used.
        if (shared.inUse) return model.prepare(ctx, RandomSource.m_216335_(hash));
        shared.inUse = true;
        try {
            shared.random.m_188584_(hash);
            return model.prepare(ctx, shared.random);
        } finally {
            shared.inUse = false;
        }
    }

    /**
     * Returns a value from SharedData.LEAVES, or Unit.INSTANCE when leaves are off or fast
     * graphics is set.
     */
    public static Object leafPreparation(BlockCtx ctx, RandomSource random) {
        var config = ConfigKt.getConfig();
        var leaves = config.getLeaves();
        if (!config.getEnabled().getValue() || !leaves.getEnabled().getValue() || ResourcesKt.isFastGraphics()) return Unit.INSTANCE;
        if (leaves.getHideInternal().getValue()) {
            // A positive depth lets the compat decide hiding, using a per-thread scratch position;
            // otherwise the neighbour test below decides.
            var depth = CullLessLeavesCompat.depth(ctx);
            boolean isHidden;
            if (depth > 0) {
                isHidden = CullLessLeavesCompat.hidden(ctx, depth, CullingCursor.POSITION.get());
            } else {
                // Hidden when every neighbour is leaf-like or opaque
                isHidden = true;
                for (Direction side : GeometryKt.getAllDirections()) {
                    if (!BetterFoliage.INSTANCE.isLeafLike(ctx.state(side)) && !ctx.isOpaque(side)) {
                        isHidden = false;
                        break;
                    }
                }
            }
            // Hidden leaves get column VARIANTS, the null leaf index, in the unsnowed row, so
            // leafLayers adds no extra layer for them.
            if (isHidden) return value(SharedData.LEAVES[0][VARIANTS]);
        }
        // Variant comes from LeafShapePreview when enabled, else a random index below VARIANTS;
        // snow needs both the config flag and snow in the block above.
        var leafIndex = LeafShapePreview.enabled()
                ? LeafShapePreview.layout(ctx.getState(), random)
                : random.m_188503_(VARIANTS);
        var hasSnow = leaves.getSnowEnabled().getValue() && MiscDefaultsKt.isSnow(ctx.state(Direction.UP));
        return value(SharedData.LEAVES[hasSnow ? 1 : 0][leafIndex]);
    }

    /**
     * Scratch position per thread, so the compat check does not allocate a BlockPos for each leaf
     * block.
     */
    private static final class CullingCursor {
        static final ThreadLocal<BlockPos.MutableBlockPos> POSITION = ThreadLocal.withInitial(BlockPos.MutableBlockPos::new);
    }

    public static Object grassPreparation(BlockCtx ctx, RandomSource random) {
        var config = ConfigKt.getConfig();
        var grass = config.getShortGrass();
        // Grass yields Unit.INSTANCE when off, in fast graphics, or when the config's random check
        // fails for this block.
        if (!config.getEnabled().getValue() || ResourcesKt.isFastGraphics() || !grass.enabled(random)) return Unit.INSTANCE;

        var topState = ctx.state(Direction.UP);
        // A tuft needs a non-opaque block above that is not leaf litter.
        var hasTuft = !ctx.isOpaque(Direction.UP) && !DimensionFoliage.isLeafLitter(topState);
        var hasSnow = MiscDefaultsKt.isSnow(topState);
        // Snow alone still draws a variant; with neither tuft nor snow, slot VARIANTS gives a null
        // tuft index, so grassLayers adds nothing, e.g. an opaque block above without snow gives
        // GRASS[0][64].
        var tuftIndex = hasTuft || hasSnow ? random.m_188503_(VARIANTS) : VARIANTS;
        return value(SharedData.GRASS[hasSnow ? 1 : 0][tuftIndex]);
    }

    /**
     * Each extra layer missing from base sets the bit at its chunk layer id; with no new bits base
     * is returned as is, otherwise base's own layers are ORed in and the prebuilt set for that
     * mask is returned. Example: base holds the layer at index 0 and extra adds id 2, so mask
     * 0b100 becomes 0b101 and COMBINATIONS[5] is returned.
     */
    public static ChunkRenderTypeSet layers(SpecialRenderModel model, BlockState state, RandomSource random, ModelData modelData) {
        var base = model.getBase().getRenderTypes(state, random, modelData);
        var renderData = modelData.get(SpecialRenderModelsKt.getRENDER_DATA());
        if (renderData == null) return base;

        var extra = model.extraRenderTypes(renderData);
        if (extra.isEmpty()) return base;

        int mask = 0;
        for (var layer : extra) {
            int id = layer.getChunkLayerId();
            // Builds a union instead when there is no combination table or the id cannot index the
            // layer list.
            if (LayerSets.COMBINATIONS == null || id < 0 || id >= LayerSets.LAYERS.size()) {
                return ChunkRenderTypeSet.union(base, ChunkRenderTypeSet.of(extra));
            }
            if (!base.contains(layer)) mask |= 1 << id;
        }
        if (mask == 0) return base;
        for (int i = 0; i < LayerSets.LAYERS.size(); i++) {
            if (base.contains(LayerSets.LAYERS.get(i))) mask |= 1 << i;
        }
        return LayerSets.COMBINATIONS[mask];
    }

    public static Set<RenderType> leafLayers(Object renderData) {
        // The extra layer is needed only when a leaf variant was chosen; hidden leaves carry a
        // null index.
        return renderData instanceof LeafRenderData leaf && leaf.getLeafIdx() != null ? LayerSets.LEAVES : Set.of();
    }

    public static Set<RenderType> grassLayers(Object renderData) {
        return renderData instanceof GrassRenderData grass && grass.getTuftIdx() != null ? LayerSets.TUFTS : Set.of();
    }

    /**
     * A null variant maps to slot VARIANTS. A true snowed selects row 1, the snowed row.
     */
    private static ModelData cached(ModelData[][] variants, Integer variant, boolean snowed) {
        return variants[snowed ? 1 : 0][variant == null ? VARIANTS : variant];
    }

    private static ModelData data(Object value) {
        return ModelData.builder().with(SpecialRenderModelsKt.getRENDER_DATA(), value).build();
    }

    /**
     * Reads the stored object back, so preparation routines return the exact instance held in
     * SharedData and prepare can map it to its cached ModelData.
     */
    private static Object value(ModelData data) {
        return data.get(SpecialRenderModelsKt.getRENDER_DATA());
    }

    private static final class PreparationRandom {
        /**
         * The initial seed is overwritten by prepare before each use.
         */
        private final RandomSource random = RandomSource.m_216335_(0L);
        private boolean inUse;
    }

    private static final class LayerSets {
        private static final List<RenderType> LAYERS = RenderType.m_110506_();
        private static final Set<RenderType> LEAVES = Set.of(Layers.INSTANCE.getLeaves());
        private static final Set<RenderType> TUFTS = Set.of(Layers.INSTANCE.getTufts());
        /**
         * Built once; null when there are more than 8 layers, which sends layers() to the union
         * path.
         */
        private static final ChunkRenderTypeSet[] COMBINATIONS = combinations();

        /**
         * Builds one set per subset of LAYERS, where entry mask holds each layer whose bit i is
         * set, e.g. mask 3 holds the layers at indexes 0 and 1; 8 layers give 256 entries.
         */
        private static ChunkRenderTypeSet[] combinations() {
            if (LAYERS.size() > Byte.SIZE) return null;
            var result = new ChunkRenderTypeSet[1 << LAYERS.size()];
            for (int mask = 0; mask < result.length; mask++) {
                var selected = new ArrayList<RenderType>();
                for (int i = 0; i < LAYERS.size(); i++) {
                    if ((mask & (1 << i)) != 0) selected.add(LAYERS.get(i));
                }
                result[mask] = ChunkRenderTypeSet.of(selected);
            }
            return result;
        }
    }

    /**
     * Preallocated render values and ModelData shared by all blocks, so the common cases allocate
     * nothing per block.
     */
    private static final class SharedData {
        private static final ModelData DISABLED = data(Unit.INSTANCE);
        private static final DirtRenderData DRY_DIRT = new DirtRenderData(null, null);
        private static final ModelData DRY_DIRT_DATA = data(DRY_DIRT);
        private static final ModelData[][] LEAVES = new ModelData[2][VARIANTS + 1];
        private static final ModelData[][] GRASS = new ModelData[2][VARIANTS + 1];

        static {
            for (int snow = 0; snow <= 1; snow++) {
                for (int index = 0; index <= VARIANTS; index++) {
                    // Index VARIANTS builds the null-variant entry, used for hidden leaves and
                    // tuftless grass, and row 1 is the snowed row; LeafRenderData takes variant
                    // then snow, GrassRenderData snow then variant.
                    var variant = index == VARIANTS ? null : index;
                    LEAVES[snow][index] = data(new LeafRenderData(variant, snow == 1));
                    GRASS[snow][index] = data(new GrassRenderData(snow == 1, variant));
                }
            }
        }
    }

    private FoliageModelData() {}
}
