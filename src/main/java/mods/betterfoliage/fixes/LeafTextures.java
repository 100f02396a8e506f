/*
 * Extends a texture list with the textures used by the block models of leaf-like blocks, and holds
 * the naming rules that decide which block ids count as leaves. augment walks the block registry,
 * keeps ids that pass isLeafCandidate, are not in the excluded set and survive the "minecraft"
 * namespace check, sorts them, and lets LeafModelTextures collect their model textures and add the
 * textures to the result. generatedId maps a block id to a collision-free sprite path for
 * generated leaf sprites.
 */
package mods.betterfoliage.fixes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mods.betterfoliage.BetterFoliage;
import mods.betterfoliage.resource.generated.GeneratedLeafSpriteKt;
import mods.betterfoliage.shared.LeafModelTextures;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.ForgeRegistries;

public final class LeafTextures {

    private LeafTextures() {
    }

    /**
     * The result starts with the input textures in their original order, minus repeats, followed
     * by whatever LeafModelTextures.addTextures adds.
     */
    public static List<ResourceLocation> augment(List<ResourceLocation> textures) {
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        // A LinkedHashSet keeps first-seen order and drops duplicates, so a texture already in the
        // input is not listed twice.
        Set<ResourceLocation> result = new LinkedHashSet<>(textures);
        Set<ResourceLocation> modelTextures = new LinkedHashSet<>();
        List<ResourceLocation> leafBlocks = new ArrayList<>();
        for (var entry : ForgeRegistries.BLOCKS.getEntries()) {
            ResourceLocation id = entry.getKey().m_135782_();
            if (!isLeafCandidate(id) || GeneratedLeafSpriteKt.getExcludedLeafBlocks().contains(id)) continue;
            // Ids in the "minecraft" namespace, apart from the three poplar names, are kept only
            // when the block is in BetterFoliage's vanilla leaf block set.
            if (isExcludedLeafNamespace(id) && !BetterFoliage.INSTANCE.getVanillaLeafBlocks().contains(entry.getValue())) continue;
            leafBlocks.add(id);
        }
        // Sorting by string makes the model visiting order, and so the texture order, independent
        // of registry iteration order.
        leafBlocks.sort(Comparator.comparing(ResourceLocation::toString));
        for (ResourceLocation id : leafBlocks) {
            LeafModelTextures.addBlockModels(resources, id, modelTextures);
        }
        LeafModelTextures.addTextures(resources, modelTextures, result);
        return new ArrayList<>(result);
    }

    /**
     * Returns false for any namespace other than "minecraft". Example: minecraft:oak_leaves gives
     * true, minecraft:red_poplar_leaves gives false, and aether:skyroot_leaves gives false.
     */
    public static boolean isExcludedLeafNamespace(ResourceLocation id) {
        if (!id.m_135827_().equals("minecraft")) return false;
        return switch (id.m_135815_()) {
            case "red_poplar_leaves", "orange_poplar_leaves", "yellow_poplar_leaves" -> false;
            default -> true;
        };
    }

    /**
     * Leaf litter is rejected before any namespace rule applies, and unlisted namespaces fall back
     * to isLeafNamedPath. Example: betterend:cave_bush gives true, while
     * twilightforest:fallen_leaves gives false.
     */
    public static boolean isLeafCandidate(ResourceLocation id) {
        if (isLeafLitter(id)) return false;
        String name = id.m_135815_();
        return switch (id.m_135827_()) {
            case "aether", "eternal_starlight", "ad_astra" -> name.endsWith("_leaves");
            case "biomeswevegone", "dtbwg", "beachparty", "vinery" -> name.endsWith("_leaves");
            case "betterend" -> name.endsWith("_leaves")
                    || name.equals("umbrella_tree_membrane")
                    || name.equals("cave_bush");
            case "ars_nouveau", "ars_elemental", "dtarsnouveau" -> name.endsWith("_archwood_leaves");
            case "bloomingnature" -> name.endsWith("_leaves") && !name.equals("floating_leaves");
            case "herbalbrews" -> name.endsWith("_leaves");
            case "meadow" -> name.endsWith("_leaves")
                    || name.equals("pine_leaves_2")
                    || name.equals("alpine_birch_leaves_hanging");
            // && binds tighter than ||, so cobalt_webbing always passes, and any other path must
            // end in "_leaves" and not be bamboo_log_leaves.
            case "regions_unexplored" -> name.equals("cobalt_webbing") || name.endsWith("_leaves") && !name.equals("bamboo_log_leaves");
            case "twilightforest" -> name.endsWith("_leaves") && !name.equals("fallen_leaves") && !name.equals("giant_leaves");
            default -> GeneratedLeafSpriteKt.isLeafNamedPath(name);
        };
    }

    static boolean isLeafLitter(ResourceLocation id) {
        return id.m_135827_().equals("projectvibrantjourneys") && id.m_135815_().endsWith("fallen_leaves")
                || id.m_135827_().equals("biomeswevegone") && id.m_135815_().equals("leaf_pile");
    }

    /**
     * Each '_', '/' and ':' becomes '_' plus two lowercase hex digits, and other characters are
     * copied as they are. Because every original '_' is escaped, distinct ids cannot yield the
     * same path. Example: "a:b_c" gives "blocks/bf_leaf_gen_a_3ab_5fc", since ':' is 0x3a and '_'
     * is 0x5f.
     */
    public static ResourceLocation generatedId(ResourceLocation id) {
        StringBuilder result = new StringBuilder("blocks/bf_leaf_gen_");
        for (char c : id.toString().toCharArray()) {
            if (c == '_' || c == '/' || c == ':') {
                result.append('_').append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 15, 16));
            } else {
                result.append(c);
            }
        }
        return new ResourceLocation("betterfoliage", result.toString());
    }
}
