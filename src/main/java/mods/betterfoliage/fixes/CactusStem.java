/*
 * Wraps a cactus model and replaces its full-size top and bottom cap quads with copies shrunk to
 * 7/8 of the block width. When the wrapped model is exactly a SimpleBakedModel, the constructor
 * fetches the UP and DOWN quad lists once and builds the inset versions. getQuads swaps in those
 * versions only when the wrapped model hands back the very same list instances. Caps that do not
 * span the whole face are kept unchanged.
 */
package mods.betterfoliage.fixes;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Wraps the cactus stem model of a simple baked model and insets its full top and bottom caps to the stem width.
 */
public final class CactusStem extends BakedModelWrapper<BakedModel> {

    private static final float CAP_WIDTH = 7.0f / 8.0f;

    private final List<BakedQuad> originalTop;
    private final List<BakedQuad> originalBottom;
    private final List<BakedQuad> top;
    private final List<BakedQuad> bottom;

    public CactusStem(BakedModel model) {
        super(model);

        // Only an exact SimpleBakedModel is probed; for subclasses or other models both caps stay
        // empty, so getQuads always passes the wrapped quads through.
        if (originalModel.getClass() == SimpleBakedModel.class) {
            BlockState state = Blocks.f_50128_.m_49966_();
            // Fixed seed 0 and the default state of Blocks.f_50128_ make the probed cap lists
            // deterministic.
            RandomSource random = RandomSource.m_216335_(0L);
            originalTop = model.getQuads(state, Direction.UP, random, ModelData.EMPTY, null);
            originalBottom = model.getQuads(state, Direction.DOWN, random, ModelData.EMPTY, null);
        } else {
            originalTop = List.of();
            originalBottom = List.of();
        }

        top = originalTop.stream().map(CactusStem::insetCap).toList();
        bottom = originalBottom.stream().map(CactusStem::insetCap).toList();
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType layer) {
        List<BakedQuad> quads = originalModel.getQuads(state, side, random, data, layer);
        // Identity, not equality, is compared, so the inset caps replace only the lists captured
        // in the constructor.
        if (side == Direction.UP && quads == originalTop) return top;
        if (side == Direction.DOWN && quads == originalBottom) return bottom;
        return quads;
    }

    /**
     * Reads four vertices of length/4 ints each, with position at ints 0-2 and UV at ints 4-5 of
     * each vertex.
     */
    private static BakedQuad insetCap(BakedQuad source) {
        int[] vertexData = source.m_111303_();
        int stride = vertexData.length / 4;
        float capY = source.m_111306_() == Direction.UP ? 1.0f : 0.0f;
        int corners = 0;

        for (int offset = 0; offset < vertexData.length; offset += stride) {
            float x = Float.intBitsToFloat(vertexData[offset]);
            float y = Float.intBitsToFloat(vertexData[offset + 1]);
            float z = Float.intBitsToFloat(vertexData[offset + 2]);
            // Any vertex off the cap plane or off a block corner means the quad is not a full cap,
            // so it is returned unchanged.
            if (y != capY || (x != 0.0f && x != 1.0f) || (z != 0.0f && z != 1.0f)) return source;
            // Each corner sets bit x*2+z. Example: (1,y,0) sets bit 2; the four distinct corners
            // together give 15.
            corners |= 1 << ((int) x * 2 + (int) z);
        }
        // Catches repeated corners: four vertices on the corners but not covering all four leave
        // fewer than four bits set.
        if (corners != 15) return source;

        // The copy keeps the source quad's vertex data unchanged.
        int[] insetData = vertexData.clone();
        TextureAtlasSprite sprite = source.m_173410_();
        float centerU = sprite.m_118367_(8.0);
        float centerV = sprite.m_118393_(8.0);
        for (int offset = 0; offset < insetData.length; offset += stride) {
            // Scales toward the centre by CAP_WIDTH. Example: x 0 becomes 0.5 + 0.875*(0 - 0.5) =
            // 0.0625, and x 1 becomes 0.9375.
            inset(insetData, offset, 0.5f);
            inset(insetData, offset + 2, 0.5f);
            // UV shrink toward the values the sprite's m_118367_ and m_118393_ return for 8.0, so
            // the texture shrinks with the geometry.
            inset(insetData, offset + 4, centerU);
            inset(insetData, offset + 5, centerV);
        }

        return new BakedQuad(insetData, source.m_111305_(), source.m_111306_(), sprite,
                source.m_111307_(), source.hasAmbientOcclusion());
    }

    private static void inset(int[] data, int index, float center) {
        data[index] = Float.floatToRawIntBits(center + CAP_WIDTH * (Float.intBitsToFloat(data[index]) - center));
    }
}
