/*
 * Remembers the leaf key of each state whose leaf model was left unwrapped, and resolves which
 * leaf key particle effects use for a state. particleSource tries, in order, the key of a
 * StandardLeafModel returned by m_110910_, then the remembered key, and finally BetterFoliage's
 * per-block map, which may yield null.
 */
package mods.betterfoliage.fixes;

import java.util.concurrent.ConcurrentHashMap;

import mods.betterfoliage.BetterFoliage;
import mods.betterfoliage.render.block.vanilla.LeafKey;
import mods.betterfoliage.render.block.vanilla.StandardLeafModel;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.state.BlockState;

public final class DynamicLeaves {
    /**
     * A later registration for the same state replaces the earlier key; entries last until
     * clearOriginalModels.
     */
    private static final ConcurrentHashMap<BlockState, LeafKey> ORIGINAL_MODELS = new ConcurrentHashMap<>();

    private DynamicLeaves() {}

    public static void clearOriginalModels() {
        ORIGINAL_MODELS.clear();
    }

    static void registerOriginalModel(BlockState state, LeafKey leafKey) {
        ORIGINAL_MODELS.put(state, leafKey);
    }

    public static boolean hasParticleSource(BlockState state) {
        // Only the per-block map is consulted here, so a state known only through ORIGINAL_MODELS
        // does not count.
        return BetterFoliage.INSTANCE.getLeafKeysByBlock().containsKey(state.m_60734_());
    }

    public static LeafKey particleSource(BlockState state) {
        if (Minecraft.m_91087_().m_91289_().m_110910_(state) instanceof StandardLeafModel standardModel) {
            return standardModel.getKey();
        }
        var originalKey = ORIGINAL_MODELS.get(state);
        return originalKey != null ? originalKey : BetterFoliage.INSTANCE.getLeafKeysByBlock().get(state.m_60734_());
    }
}
