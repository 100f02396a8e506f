// Stand-in for Minecraft 1.20.1's MultiPartBakedModel: the parts whose condition the state meets, as commons-lang3 pairs.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import org.apache.commons.lang3.tuple.Pair;

public class MultiPartBakedModel implements BakedModel {
    private final List<Pair<Predicate<BlockState>, BakedModel>> f_119459_;

    public MultiPartBakedModel(List<Pair<Predicate<BlockState>, BakedModel>> selectors) { f_119459_ = selectors; }

    @Override public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        var result = new ArrayList<BakedQuad>();
        // Every part shares the caller's random; the game gives each part a fresh random seeded
        // with one drawn long.
        for (var selector : f_119459_) if (selector.getLeft().test(state)) result.addAll(selector.getRight().m_213637_(state, side, random));
        return result;
    }

    @Override public TextureAtlasSprite m_6160_() { return f_119459_.get(0).getRight().m_6160_(); }
}
