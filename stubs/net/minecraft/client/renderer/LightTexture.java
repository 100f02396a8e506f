// Stand-in for Minecraft 1.20.1's LightTexture: packing of block and sky light.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static int m_109885_(int block, int sky) { return block << 4 | sky << 20; }
    public static int m_109883_(int packed) { return packed >> 4 & 0xFFFF; }
    public static int m_109894_(int packed) { return packed >> 20 & 0xFFFF; }
}
