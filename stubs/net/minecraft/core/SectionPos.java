// Stand-in for Minecraft 1.20.1's SectionPos.
package net.minecraft.core;

public final class SectionPos {
    public static int m_123171_(int block) { return block >> 4; }
}
