// Stand-in for Minecraft 1.20.1's Options: the video options the mod reads.
package net.minecraft.client;

public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);

    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
    public OptionInstance<GraphicsStatus> m_232060_() { return graphicsMode; }
}
