// Stand-in for Minecraft 1.20.1's FluidState: always a source block of its fluid.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    public boolean m_192917_(Fluid type) { return fluid == type; }
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.tag == tag; }
    /**
     * Always 8/9 for any fluid because the block above is never checked; Minecraft gives 1 when
     * the same fluid lies above.
     */
    public float m_76155_(BlockGetter level, BlockPos pos) { return m_76178_() ? 0.0F : 8.0F / 9.0F; }
}
