/*
 * Extends foliage handling to blocks whose registry ids match fixed name lists, and leaves alone
 * leaf models whose geometry reaches past the block. Registered builds, once, sets of leaf,
 * tuft-bearing terrain and leaf litter blocks from the block registry, and isLeaf, isGrass and
 * isLeafLitter consult those sets. wrapLeaf probes a model's quads for vertices outside the unit
 * cube, descending through weighted and multipart models via fields read by reflection.
 * Overhanging models are recorded in DynamicLeaves and returned unchanged; all others are wrapped
 * in StandardLeafModel.
 */
package mods.betterfoliage.fixes;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import mods.betterfoliage.render.block.vanilla.LeafKey;
import mods.betterfoliage.render.block.vanilla.StandardLeafModel;
import mods.betterfoliage.util.GeometryKt;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.MultiPartBakedModel;
import net.minecraft.client.resources.model.WeightedBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class DimensionFoliage {
    private static final Set<String> LEAF_MODS = Set.of(
            "beachparty", "bloomingnature", "meadow", "vinery",
            "biomeswevegone", "dtbwg", "regions_unexplored", "eternal_starlight", "aether",
            "betterend", "ad_astra", "ars_nouveau", "ars_elemental", "dtarsnouveau"
    );
    private static final Map<String, Set<String>> TUFT_TERRAIN = Map.of(
            "eternal_starlight", Set.of("nightfall_grass_block", "tenacious_nightfall_grass_block", "fantasy_grass_block", "golden_grass_block"),
            "betterend", Set.of("amber_moss", "cave_moss", "crystal_moss", "end_moss", "jungle_moss", "pink_moss", "shadow_grass"),
            "biomeswevegone", Set.of("lush_grass_block"),
            "bloomingnature", Set.of("forest_moss"),
            "regions_unexplored", Set.of("alpha_grass_block", "argillite_grass_block", "chalk_grass_block", "deepslate_grass_block", "peat_grass_block", "silt_grass_block", "stone_grass_block")
    );

    private DimensionFoliage() {}

    public static boolean isLeaf(boolean vanillaLeaf, BlockState state) {
        var block = state.m_60734_();
        // Leaf litter takes precedence: a state in LEAF_LITTER is never a leaf, even when
        // vanillaLeaf is true.
        return (vanillaLeaf || Registered.LEAVES.contains(block)) && !isLeafLitter(state);
    }

    public static boolean isLeafLitter(BlockState state) {
        return Registered.LEAF_LITTER.contains(state.m_60734_());
    }

    public static boolean isGrass(boolean vanillaTuft, BlockState state) {
        return vanillaTuft || Registered.GRASS.contains(state.m_60734_());
    }

    // Models with geometry outside the unit cube keep their original model instead of being wrapped.
    public static BakedModel wrapLeaf(BakedModel model, LeafKey leafKey, BlockState state) {
        // This single RandomSource is passed down the whole recursion; overhangsFace calls
        // m_188584_(42L) on it before each sampling.
        if (overhangs(model, state, RandomSource.m_216335_(42L))) {
            DynamicLeaves.registerOriginalModel(state, leafKey);
            return model;
        }
        return new StandardLeafModel(model, leafKey);
    }

    private static boolean overhangs(BakedModel model, BlockState state, RandomSource random) {
        // The comparison is on the exact class, so subclasses of these two models skip the variant
        // walk and are sampled directly as a single model.
        if (model.getClass() == WeightedBakedModel.class) {
            for (var entry: ModelVariants.<WeightedEntry.Wrapper<BakedModel>>read(ModelVariants.WEIGHTED, model)) {
                if (overhangs(entry.m_146310_(), state, random)) return true;
            }
            return false;
        }
        if (model.getClass() == MultiPartBakedModel.class) {
            // Only parts whose predicate accepts this state are checked, so an overhanging part
            // that never applies to the state does not count.
            for (var selector: ModelVariants.<Map.Entry<Predicate<BlockState>, BakedModel>>read(ModelVariants.MULTIPART, model)) {
                if (selector.getKey().test(state) && overhangs(selector.getValue(), state, random)) return true;
            }
            return false;
        }
        // The null face is sampled first, then each direction; a single out-of-range coordinate
        // anywhere is enough.
        if (overhangsFace(model, state, random, null)) return true;
        for (Direction face: GeometryKt.getAllDirections()) {
            if (overhangsFace(model, state, random, face)) return true;
        }
        return false;
    }

    private static boolean overhangsFace(
            BakedModel model,
            BlockState state,
            RandomSource random,
            Direction face
    ) {
        random.m_188584_(42L);
        for (BakedQuad quad: ModelSampling.quads(model, state, random, face)) {
            int[] vertices = quad.m_111303_();
            // Each quad holds four vertices, so the stride is the number of ints per vertex. For a
            // 32-int array the stride is 8, vertices start at offsets 0, 8, 16 and 24, and the
            // first three ints of each are read as float positions.
            int stride = vertices.length / 4;
            if (stride < 3) continue;
            for (int vertexOffset = 0; vertexOffset < 4 * stride; vertexOffset += stride) {
                for (int coordinate = 0; coordinate < 3; coordinate++) {
                    float value = Float.intBitsToFloat(vertices[vertexOffset + coordinate]);
                    // The 0.001 margin absorbs rounding: 1.0005 stays inside, while 1.002 or
                    // -0.002 counts as overhanging.
                    if (value < -0.001f || value > 1.001f) return true;
                }
            }
        }
        return false;
    }

    private static final class ModelVariants {
        /**
         * Both fields are resolved when ModelVariants is first used, which is the first time a
         * weighted or multipart model is probed.
         */
        private static final Field WEIGHTED = ObfuscationReflectionHelper.findField(WeightedBakedModel.class, "f_119541_");
        private static final Field MULTIPART = ObfuscationReflectionHelper.findField(MultiPartBakedModel.class, "f_119459_");

        @SuppressWarnings("unchecked")
        private static <T> List<T> read(Field field, BakedModel model) {
            try {
                // The cast is unchecked, so callers pick the element type: weighted wrappers for
                // WEIGHTED and predicate-to-model entries for MULTIPART.
                return (List<T>) field.get(model);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException("Cannot inspect leaf model variants", exception);
            }
        }
    }

    private static final class Registered {
        private static final Set<Block> LEAVES;
        private static final Set<Block> GRASS;
        private static final Set<Block> LEAF_LITTER;
        static {
            var leaves = new HashSet<Block>();
            var grass = new HashSet<Block>();
            var leafLitter = new HashSet<Block>();
            // The sets reflect the registry as it stands when Registered is first touched, and
            // they are never rebuilt.
            for (Map.Entry<ResourceKey<Block>, Block> entry: ForgeRegistries.BLOCKS.getEntries()) {
                ResourceLocation id = entry.getKey().m_135782_();
                if (LEAF_MODS.contains(id.m_135827_()) && LeafTextures.isLeafCandidate(id)) leaves.add(entry.getValue());
                // m_135827_ must be a TUFT_TERRAIN key and m_135815_ must be in that key's set; an
                // unmatched key falls back to an empty set. Leaf litter is matched for any id, and
                // a block can land in both LEAVES and LEAF_LITTER.
                if (TUFT_TERRAIN.getOrDefault(id.m_135827_(), Set.of()).contains(id.m_135815_())) grass.add(entry.getValue());
                if (LeafTextures.isLeafLitter(id)) leafLitter.add(entry.getValue());
            }
            LEAVES = Set.copyOf(leaves);
            GRASS = Set.copyOf(grass);
            LEAF_LITTER = Set.copyOf(leafLitter);
        }
    }
}
