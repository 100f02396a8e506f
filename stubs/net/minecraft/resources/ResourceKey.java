// Stand-in for Minecraft 1.20.1's ResourceKey: a registry entry's id.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation m_135782_) {
    public ResourceLocation m_135782_() { return m_135782_; }
}
