// Stand-in for Minecraft 1.20.1's Mth.
package net.minecraft.util;

public final class Mth {
    public static int m_14107_(double value) { return (int) Math.floor(value); }
    public static int m_14165_(double value) { return (int) Math.ceil(value); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
}
