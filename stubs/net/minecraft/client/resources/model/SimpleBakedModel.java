// Stand-in for Minecraft 1.20.1's SimpleBakedModel: unculled quads and quads per face.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    protected final List<BakedQuad> f_119482_;
    protected final Map<Direction, List<BakedQuad>> f_119483_;
    protected final TextureAtlasSprite f_119487_;

    public SimpleBakedModel(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled, TextureAtlasSprite particle) {
        f_119482_ = unculled; f_119483_ = culled; f_119487_ = particle;
    }

    /**
     * A face missing from the map gives an empty list in this stub, whereas the real
     * SimpleBakedModel returns whatever its map holds, null for an absent face.
     */
    @Override public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return side == null ? f_119482_ : f_119483_.getOrDefault(side, List.of());
    }

    @Override public TextureAtlasSprite m_6160_() { return f_119487_; }
}
