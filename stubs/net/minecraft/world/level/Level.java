// Stand-in for Minecraft 1.20.1's Level: a sparse map of block states (air elsewhere) with a
// plain light model: sky light 15 where no solid block stands above in the column, else 0; block
// light from the block's own emission and that of its six neighbours, less one.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockAndTintGetter {
    public final RandomSource f_46441_ = RandomSource.m_216335_(0L);
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private boolean raining;

    /**
     * Ignores the flags and the build height and always returns true, where Minecraft's Level
     * returns false for a position outside the build height or a state that does not change, and
     * updates neighbours as the flags ask.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) blocks.remove(pos.m_7949_()); else blocks.put(pos.m_7949_(), state);
        return true;
    }

    @Override public BlockState m_8055_(BlockPos pos) {
        var state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override public int m_45517_(LightLayer layer, BlockPos pos) {
        if (m_8055_(pos).m_60815_()) return 0;
        if (layer == LightLayer.SKY) {
            for (var entry : blocks.entrySet()) {
                var p = entry.getKey();
                if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_() && p.m_123342_() > pos.m_123342_() && entry.getValue().m_60815_()) return 0;
            }
            return 15;
        }
        int light = m_8055_(pos).m_60791_();
        for (Direction d : Direction.values()) light = Math.max(light, m_8055_(pos.m_121945_(d)).m_60791_() - 1);
        return light;
    }

    public boolean m_46749_(BlockPos pos) { return !m_151562_(pos.m_123342_()); }
    public boolean m_151562_(int y) { return y < -64 || y >= 320; }
    public int m_151564_(int y) { return (y >> 4) + 4; }
    public boolean m_46471_() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
}
