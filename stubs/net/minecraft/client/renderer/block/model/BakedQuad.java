// Stand-in for Minecraft 1.20.1's BakedQuad (with Forge's constructor): vertex data in the block
// format, 8 ints a vertex: x, y, z, colour, u, v, light, normal.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad implements me.jellysquid.mods.sodium.client.model.quad.BakedQuadView {
    protected final int[] f_111294_;
    protected final int f_111295_;
    protected final Direction f_111296_;
    protected final TextureAtlasSprite f_111297_;
    private final boolean shade, hasAmbientOcclusion;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade, boolean hasAmbientOcclusion) {
        f_111294_ = vertices; f_111295_ = tintIndex; f_111296_ = direction; f_111297_ = sprite;
        this.shade = shade; this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this(vertices, tintIndex, direction, sprite, shade, true);
    }

    public int[] m_111303_() { return f_111294_; }
    public int m_111305_() { return f_111295_; }
    public boolean m_111304_() { return f_111295_ != -1; }
    public Direction m_111306_() { return f_111296_; }
    public TextureAtlasSprite m_173410_() { return f_111297_; }
    public boolean m_111307_() { return shade; }
    public boolean hasAmbientOcclusion() { return hasAmbientOcclusion; }

    @Override public float getX(int i) { return Float.intBitsToFloat(f_111294_[i * 8]); }
    @Override public float getY(int i) { return Float.intBitsToFloat(f_111294_[i * 8 + 1]); }
    @Override public float getZ(int i) { return Float.intBitsToFloat(f_111294_[i * 8 + 2]); }
}
