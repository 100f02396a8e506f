// Stand-in for Forge 47's ForgeHooksClient: packs the facing into each vertex's normal slot.
package net.minecraftforge.client;

import net.minecraft.core.Direction;

public final class ForgeHooksClient {
    /**
     * Ignores calculateNormal and always writes the facing's unit vector, where Forge derives the
     * normal from the quad's vertex positions.
     */
    public static void fillNormal(int[] faceData, Direction facing, boolean calculateNormal) {
        int normal = (facing.m_122429_() * 127 & 0xFF) | (facing.m_122430_() * 127 & 0xFF) << 8 | (facing.m_122431_() * 127 & 0xFF) << 16;
        for (int i = 0; i < 4; i++) faceData[i * 8 + 7] = normal;
    }
}
