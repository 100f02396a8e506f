/*
 * Tests the lily pad feature end to end. A scan that runs over ticks fills LilypadMeshes.targets,
 * switching the feature off empties it, and a RenderLevelStageEvent handler draws from it into the
 * tufts batch. Setup puts a player at (0, 64, 0) and places water under pads at near and far
 * positions. Only the near ones may be found, so the far positions mark the edge of the scanned
 * box. targets and config are shared across tests, so each test leaves the feature switched on.
 */
package mods.betterfoliage.render

import com.mojang.blaze3d.vertex.PoseStack
import host.Game
import host.Host
import mods.betterfoliage.BetterFoliageMod
import mods.betterfoliage.render.block.vanilla.LilypadMeshes
import mods.betterfoliage.render.pipeline.Layers
import net.minecraft.client.Camera
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.renderer.LevelRenderer
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.Vec3
import net.minecraftforge.client.event.RenderLevelStageEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LilypadTest {
    private val level get() = Host.MC.f_91073_
    private val config get() = BetterFoliageMod.config.lilypad
    /**
     * Measured from the player, the near pads lie up to 20 away in x, 24 in z and 4 below. The far
     * pads are 25 away in x or 9 above, and must never be found.
     */
    private val near = listOf(BlockPos(3, 64, 2), BlockPos(-5, 64, 7), BlockPos(20, 60, -24))
    private val far = listOf(BlockPos(25, 64, 0), BlockPos(0, 73, 0))

    @BeforeAll
    fun start() {
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload()
        Host.MC.f_91074_ = LocalPlayer(BlockPos(0, 64, 0))
        for (pos in near + far) {
            level.m_7731_(pos.m_7495_(), Blocks.f_49990_.m_49966_(), 3)
            level.m_7731_(pos, Blocks.f_50196_.m_49966_(), 3)
        }
    }

    /** Drops the targets (feature off for a tick) and runs one full scan pass. */
    private fun rescan() {
        config.enabled.set(false)
        Host.tick()
        config.enabled.set(true)
        // The feature is left on, so a test can read targets right after this returns.
        repeat(21) { Host.tick() }
    }

    /** Draws with the camera at (2, 70, -1); the quads by camera-relative block, as the buffer source's cutout batch got them. */
    private fun draw(): Map<BlockPos, List<Int>> {
        Host.forgeBus().post(RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, PoseStack(), Camera(Vec3(2.0, 70.0, -1.0))))
        // The !! fails the test if the handler drew nothing into the tufts layer.
        return Host.MC.m_91269_().m_110104_().drawn[Layers.tufts]!!.quadsByBlock()
    }

    @Test
    fun `a pass finds the lily pads in the box, turning the feature off clears them`() {
        rescan()
        // Only the near set must be present; any far position in the keys means the scan reached
        // too far.
        assertEquals(near.toSet(), LilypadMeshes.targets.keys)
        config.enabled.set(false)
        Host.tick()
        assertEquals(emptySet<BlockPos>(), LilypadMeshes.targets.keys)
        config.enabled.set(true)
    }

    @Test
    fun `a broken lily pad is dropped at the next cleanup`() {
        val pos = BlockPos(-3, 64, -3)
        level.m_7731_(pos, Blocks.f_50196_.m_49966_(), 3)
        rescan()
        assertEquals(true, pos in LilypadMeshes.targets)
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)
        // No rescan is made here, so the pad at (-3, 64, -3) must be dropped by the periodic
        // cleanup within 100 ticks while the near pads stay.
        repeat(100) { Host.tick() }
        assertEquals(near.toSet(), LilypadMeshes.targets.keys)
    }

    @Test
    fun `roots hang below every target camera-relative, lit at the pad, and flowers follow the population`() {
        // The loop runs once with no flowers (0) and once with 64, and each round rescans so that
        // flowerIdx is chosen again.
        for (population in listOf(0, 64)) {
            config.population.set(population)
            rescan()
            val quads = draw()
            for (pos in near) {
                val light = LevelRenderer.m_109541_(level, pos)
                // This subtracts the camera at (2, 70, -1): for example, (3, 64, 2) becomes (1,
                // -6, 3). The roots are drawn in the block below that, and the flower in that
                // block.
                val rel = pos.m_7918_(-2, -70, 1)
                // Each of the four light values must equal the light sampled at the pad itself,
                // even though the roots sit one block lower.
                assertEquals(List(4) { light }, quads[rel.m_7495_()])
                assertEquals(if (population == 0) null else List(4) { light }, quads[rel])
                assertEquals(population == 64, LilypadMeshes.targets[pos]!!.flowerIdx != null)
            }
            // One block with quads per pad at population 0 (roots only) and two at 64 (roots and
            // flower), so nothing else may be drawn.
            assertEquals(near.size * (if (population == 0) 1 else 2), quads.size)
        }
    }
}
