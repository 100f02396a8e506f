// Stand-in for Minecraft 1.20.1's MultiPartBakedModel: the parts whose condition the state meets.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class MultiPartBakedModel implements BakedModel {
    private final List<Map.Entry<Predicate<BlockState>, BakedModel>> f_119459_;

    public MultiPartBakedModel(List<Map.Entry<Predicate<BlockState>, BakedModel>> selectors) { f_119459_ = selectors; }

    @Override public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        var result = new ArrayList<BakedQuad>();
        for (var selector : f_119459_) if (selector.getKey().test(state)) result.addAll(selector.getValue().m_213637_(state, side, random));
        return result;
    }

    @Override public TextureAtlasSprite m_6160_() { return f_119459_.get(0).getValue().m_6160_(); }
}
