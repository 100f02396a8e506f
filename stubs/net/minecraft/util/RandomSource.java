// Stand-in for Minecraft 1.20.1's RandomSource, on java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) {
        var random = new Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) { return random.nextInt(bound); }
            public double m_188500_() { return random.nextDouble(); }
            public float m_188501_() { return random.nextFloat(); }
            public long m_188505_() { return random.nextLong(); }
            public double m_188583_() { return random.nextGaussian(); }
            public void m_188584_(long seed) { random.setSeed(seed); }
        };
    }

    int m_188503_(int bound);
    double m_188500_();
    float m_188501_();
    long m_188505_();
    double m_188583_();
    void m_188584_(long seed);
}
