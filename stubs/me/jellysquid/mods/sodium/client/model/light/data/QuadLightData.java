// Stand-in for Embeddium's QuadLightData: per-vertex light and brightness of a quad.
package me.jellysquid.mods.sodium.client.model.light.data;

public class QuadLightData {
    public final int[] lm = new int[4];
    public final float[] br = new float[4];
}
