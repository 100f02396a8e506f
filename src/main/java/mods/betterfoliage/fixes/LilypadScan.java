/*
 * Scans a box around the player, 49 blocks wide and deep and 17 tall, for blocks matching LILYPAD,
 * and stores render data for each hit in a map the caller owns. Each end-of-tick call moves the
 * shared scanIndex cursor forward by up to 2000 positions, re-centring when a pass ends or the
 * player moves too far. Whole runs of positions are skipped when their chunk section has no
 * matching state. Every 100 ticks, entries that left the box or no longer match are removed.
 */
package mods.betterfoliage.fixes;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Predicate;

import mods.betterfoliage.config.ConfigKt;
import mods.betterfoliage.config.MainConfig;
import mods.betterfoliage.render.block.vanilla.LilypadKt;
import mods.betterfoliage.render.block.vanilla.LilypadRenderData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.TickEvent;

public final class LilypadScan {

    /**
     * With these values DIAMETER is 49, LAYER is 2401 and VOLUME is 40817, so one full pass at
     * 2000 positions per tick takes 21 ticks.
     */
    private static final int RADIUS = 24;
    private static final int RADIUS_Y = 8;
    private static final int DIAMETER = RADIUS * 2 + 1;
    private static final int LAYER = DIAMETER * DIAMETER;
    private static final int VOLUME = DIAMETER * DIAMETER * (RADIUS_Y * 2 + 1);
    private static final Predicate<BlockState> LILYPAD = state -> state.m_60734_() == Blocks.f_50196_;
    /**
     * Caches, per section object (by identity), whether the section holds a matching state, for
     * the current tick's batch only.
     */
    private static final Map<LevelChunkSection, Boolean> PALETTES = new IdentityHashMap<>();
    private static final BlockPos.MutableBlockPos CURSOR = new BlockPos.MutableBlockPos();
    private static BlockPos scanBase = BlockPos.f_121853_;
    private static int scanIndex = 0;
    private static int ticks = 0;

    private LilypadScan() {
    }

    public static void tick(TickEvent.ClientTickEvent event, Map<BlockPos, LilypadRenderData> targets) {
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        if (mc.m_91104_()) return;
        MainConfig config = ConfigKt.getConfig();
        // Without a level or player, or with either config switch off, all targets are dropped and
        // the next enabled tick starts a fresh pass.
        if (mc.f_91073_ == null || mc.f_91074_ == null || !config.getEnabled().getValue() || !config.getLilypad().getEnabled().getValue()) {
            targets.clear();
            scanIndex = 0;
            return;
        }
        ClientLevel level = mc.f_91073_;
        BlockPos center = mc.f_91074_.m_20183_();
        // The pass restarts at the current centre when the previous pass has wrapped to 0, or when
        // m_123331_ between the centre and scanBase exceeds 576 (RADIUS * RADIUS).
        if (scanIndex == 0 || center.m_123331_(scanBase) > RADIUS * RADIUS) {
            scanBase = center;
            scanIndex = 0;
        }
        if (++ticks % 100 == 0) {
            // Pruning measures against the current centre, not scanBase, and also drops positions
            // whose block no longer matches LILYPAD.
            targets.keySet().removeIf(pos -> Math.abs(pos.m_123341_() - center.m_123341_()) > RADIUS
                    || Math.abs(pos.m_123342_() - center.m_123342_()) > RADIUS_Y
                    || Math.abs(pos.m_123343_() - center.m_123343_()) > RADIUS
                    || !LILYPAD.test(level.m_8055_(pos)));
        }
        try {
            int end = Math.min(scanIndex + 2000, VOLUME);
            while (scanIndex < end) {
                // Index order is x fastest, then z, then y. Example: scanIndex 2450 gives xi 0, z
                // index 1 (2450 / 49 = 50, and 50 % 49 = 1) and y index 1 (2450 / 2401).
                int xi = scanIndex % DIAMETER;
                int x = scanBase.m_123341_() + xi - RADIUS;
                int y = scanBase.m_123342_() + scanIndex / LAYER - RADIUS_Y;
                int z = scanBase.m_123343_() + scanIndex / DIAMETER % DIAMETER - RADIUS;
                // A span never crosses the batch end, the end of the x row, or a 16-block section
                // boundary. Example: if x & 15 is 13, at most 3 positions fit. The & also keeps
                // negative x in the range 0 to 15.
                int span = Math.min(end - scanIndex, Math.min(DIAMETER - xi, 16 - (x & 15)));
                scanIndex += span;
                // A single section lookup covers the whole span, because the span never leaves one
                // section.
                if (!hasLilies(level, x, y, z)) continue;
                for (int i = 0; i < span; i++) {
                    CURSOR.m_122178_(x + i, y, z);
                    if (targets.containsKey(CURSOR)) continue;
                    BlockState state = level.m_8055_(CURSOR);
                    if (LILYPAD.test(state)) {
                        var data = LilypadKt.lilypadRenderDataFor(state, CURSOR);
                        // CURSOR is reused for every position, so storing it as the key would
                        // leave a key that changes on the next iteration. The value from m_7949_
                        // is stored instead.
                        if (data != null) targets.put(CURSOR.m_7949_(), data);
                    }
                }
            }
        } finally {
            // Clearing in finally keeps section objects from staying referenced between ticks,
            // even if the scan throws.
            PALETTES.clear();
        }
        // When the pass wraps to 0, the next tick re-centres on the player.
        if (scanIndex >= VOLUME) scanIndex = 0;
    }

    /**
     * Returns false when level.m_151562_(y) holds or no chunk is returned for the column.
     * Otherwise it gives the cached palette answer for the section that contains y.
     */
    private static boolean hasLilies(ClientLevel level, int x, int y, int z) {
        if (level.m_151562_(y)) return false;
        LevelChunk chunk = level.m_7726_().m_7587_(SectionPos.m_123171_(x), SectionPos.m_123171_(z), ChunkStatus.f_62326_, false);
        return chunk != null && PALETTES.computeIfAbsent(chunk.m_183278_(level.m_151564_(y)), section -> section.m_63002_(LILYPAD));
    }
}
