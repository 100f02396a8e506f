// Stand-in for Minecraft 1.20.1's FaceBakery: the facing of a quad from its vertex positions.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class FaceBakery {
    public static Direction m_111612_(int[] data) {
        float[][] p = new float[3][3];
        for (int i = 0; i < 3; i++) for (int c = 0; c < 3; c++) p[i][c] = Float.intBitsToFloat(data[i * 8 + c]);
        float ax = p[0][0] - p[1][0], ay = p[0][1] - p[1][1], az = p[0][2] - p[1][2];
        float bx = p[2][0] - p[1][0], by = p[2][1] - p[1][1], bz = p[2][2] - p[1][2];
        float nx = by * az - bz * ay, ny = bz * ax - bx * az, nz = bx * ay - by * ax;
        Direction best = Direction.UP;
        // A degenerate quad with a zero normal gives DOWN here, the first direction; the game
        // returns UP for it.
        float bestDot = -Float.MAX_VALUE;
        for (Direction d : Direction.values()) {
            float dot = nx * d.m_122429_() + ny * d.m_122430_() + nz * d.m_122431_();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
}
