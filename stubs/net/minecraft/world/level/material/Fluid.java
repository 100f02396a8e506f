// Stand-in for Minecraft 1.20.1's Fluid: empty, water or lava, with its source state.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class Fluid {
    final TagKey<Fluid> tag;
    private final FluidState source = new FluidState(this);

    Fluid(TagKey<Fluid> tag) { this.tag = tag; }

    public FluidState m_76145_() { return source; }
}
