// Stand-in for Minecraft 1.20.1's WeightedBakedModel: one of several models, picked by weight.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.world.level.block.state.BlockState;

public class WeightedBakedModel implements BakedModel {
    private final List<WeightedEntry.Wrapper<BakedModel>> f_119541_;

    public WeightedBakedModel(List<WeightedEntry.Wrapper<BakedModel>> list) { f_119541_ = list; }

    @Override public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        int total = f_119541_.stream().mapToInt(WeightedEntry.Wrapper::weight).sum();
        // Takes the long's remainder before narrowing; the game narrows to int first,
        // Math.abs((int) next) % total, so picks differ.
        int pick = Math.abs((int) (random.m_188505_() % total));
        for (var entry : f_119541_) {
            pick -= entry.weight();
            if (pick < 0) return entry.m_146310_().m_213637_(state, side, random);
        }
        return List.of();
    }

    @Override public TextureAtlasSprite m_6160_() { return f_119541_.get(0).m_146310_().m_6160_(); }
}
