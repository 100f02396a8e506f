/*
 * Fetches a model's quads while a per-thread flag is raised, so code reached inside getQuads can
 * call isSampling to learn that it runs during such a fetch. The earlier flag is restored in
 * finally. Nested calls therefore leave the outer flag set, and a thread that had no value is left
 * with none.
 */
package mods.betterfoliage.fixes;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public final class ModelSampling {

    private static final ThreadLocal<Boolean> SAMPLING = new ThreadLocal<>();

    private ModelSampling() {
    }

    public static List<BakedQuad> quads(BakedModel model, BlockState state, RandomSource random, Direction side) {
        Boolean previous = SAMPLING.get();
        SAMPLING.set(Boolean.TRUE);
        try {
            return model.getQuads(state, side, random, ModelData.EMPTY, null);
        } finally {
            if (previous == null) SAMPLING.remove();
            else SAMPLING.set(previous);
        }
    }

    public static boolean isSampling() {
        return Boolean.TRUE.equals(SAMPLING.get());
    }
}
