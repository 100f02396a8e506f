/*
 * Client tick handlers that spawn ambient falling-leaf and rising-soul particles around the
 * player. On the END phase of each tick, when config allows, each handler samples many random
 * positions in a box around the player through sample. It spawns a particle where the block and a
 * configured chance pass. The DECREASED particle setting uses fewer samples and MINIMAL spawns
 * nothing; leavesEnabled and soulsEnabled expose the same config gates the handlers check.
 */
package mods.betterfoliage.fixes;

import mods.betterfoliage.config.ConfigKt;
import mods.betterfoliage.render.particle.FallingLeafParticle;
import mods.betterfoliage.render.particle.LeafParticleType;
import mods.betterfoliage.render.particle.RisingSoulParticle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;

public final class FoliageParticleTicks {
    public static boolean leavesEnabled() {
        var config = ConfigKt.getConfig();
        return config.getEnabled().getValue() && config.getFallingLeaves().getEnabled().getValue();
    }

    public static boolean soulsEnabled() {
        var config = ConfigKt.getConfig();
        return config.getEnabled().getValue() && config.getRisingSoul().getEnabled().getValue();
    }

    public static void leaves(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var config = ConfigKt.getConfig();
        var fallingLeaves = config.getFallingLeaves();
        if (!config.getEnabled().getValue() || !fallingLeaves.getEnabled().getValue()) return;
        var minecraft = Minecraft.m_91087_();
        // Nothing runs while the game is paused or before a level and player exist.
        if (minecraft.m_91104_() || minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;

        var setting = minecraft.f_91066_.m_231929_().m_231551_();
        if (setting == ParticleStatus.MINIMAL) return;
        // DECREASED runs about a third of the full 800 samples.
        var iterations = setting == ParticleStatus.DECREASED ? 266 : 800;
        var level = minecraft.f_91073_;
        var random = level.f_46441_;
        var playerPos = minecraft.f_91074_.m_20183_();
        var pos = new BlockPos.MutableBlockPos();

        for (int i = 0; i < iterations; i++) {
            // Horizontal offsets use a bound of 33 shifted by 16; vertically, range 29 minus 14
            // spreads leaves around the player's height.
            sample(pos, playerPos, random, 29, 14);
            if (!level.m_46749_(pos)) continue;
            var state = level.m_8055_(pos);
            // The chance roll happens only for blocks that are a particle source, and the block
            // below must pass the state check.
            if (!DynamicLeaves.hasParticleSource(state) || random.m_188500_() >= fallingLeaves.getChance().getValue()) continue;
            // pos is stepped down for the check and back up, so the particle is placed at the leaf
            // block itself.
            if (!level.m_8055_(pos.m_122173_(Direction.DOWN)).m_60795_()) continue;
            pos.m_122173_(Direction.UP);

            var source = DynamicLeaves.particleSource(state);
            if (source == null) continue;

            var particlePos = pos.m_7949_();
            var leafType = LeafParticleType.Companion.forTexture(source.getTexture());
            // Tint index -1 means untinted, giving white 0xFFFFFF; otherwise the block colour for
            // that tint index at this position is used.
            var tint = source.getTintIndex() == -1
                    ? 0xFFFFFF
                    : minecraft.m_91298_().m_92577_(state, level, particlePos, source.getTintIndex());
            minecraft.f_91061_.m_107344_(new FallingLeafParticle(level, particlePos, leafType, source.getParticleColor(), tint));
        }
    }

    public static void souls(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var config = ConfigKt.getConfig();
        var risingSoul = config.getRisingSoul();
        if (!config.getEnabled().getValue() || !risingSoul.getEnabled().getValue()) return;
        var minecraft = Minecraft.m_91087_();
        if (minecraft.m_91104_() || minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;

        var setting = minecraft.f_91066_.m_231929_().m_231551_();
        if (setting == ParticleStatus.MINIMAL) return;
        // Souls sample more positions: 1000, or 333 at DECREASED.
        var iterations = setting == ParticleStatus.DECREASED ? 333 : 1000;
        var level = minecraft.f_91073_;
        var random = level.f_46441_;
        var playerPos = minecraft.f_91074_.m_20183_();
        var pos = new BlockPos.MutableBlockPos();

        for (int i = 0; i < iterations; i++) {
            sample(pos, playerPos, random, 33, 16);
            // Only positions holding the one block compared here qualify, each passing with the
            // configured chance.
            if (!level.m_46749_(pos) || level.m_8055_(pos).m_60734_() != Blocks.f_50135_) continue;
            if (random.m_188500_() < risingSoul.getChance().getValue()) {
                minecraft.f_91061_.m_107344_(new RisingSoulParticle(level, pos.m_7949_()));
            }
        }
    }

    private static void sample(BlockPos.MutableBlockPos pos, BlockPos center, RandomSource random, int range, int verticalOffset) {
        pos.m_122178_(
                center.m_123341_() + random.m_188503_(33) - 16,
                center.m_123342_() + random.m_188503_(range) - verticalOffset,
                center.m_123343_() + random.m_188503_(33) - 16
        );
    }

    private FoliageParticleTicks() {}
}
