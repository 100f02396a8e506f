// Stand-in for Minecraft 1.20.1's ParticleEngine: holds and ticks particles, drops dead ones.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    /**
     * No grouping by render type and no particle cap, unlike the game.
     */
    public void m_107344_(Particle particle) { particles.add(particle); }

    public void m_107388_() {
        for (var particle : List.copyOf(particles)) particle.m_5989_();
        particles.removeIf(particle -> !particle.m_107276_());
    }

    public List<Particle> particles() { return particles; }
}
