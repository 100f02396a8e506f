/*
 * Renders cactus blocks in a client level and compares the output with the plain model. added
 * keeps, for each render layer, only the quads from Game.render that Game.baseQuads lacks, as
 * sorted sprite names. capX reads the x positions of the single quad on one side from its packed
 * vertex data. Each test uses its own position so that blocks placed by other tests do not
 * interfere.
 */
package mods.betterfoliage.render

import host.Game
import host.Host
import mods.betterfoliage.BetterFoliageMod
import mods.betterfoliage.model.RENDER_DATA
import mods.betterfoliage.render.block.vanilla.CactusRenderData
import mods.betterfoliage.render.pipeline.Layers
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Blocks
import net.minecraftforge.client.model.data.ModelData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CactusTest {
    private val level get() = Host.MC.f_91073_

    @BeforeAll
    fun start() {
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload()
    }

    private fun cactus(pos: BlockPos) = pos.also { level.m_7731_(it, Blocks.f_50128_.m_49966_(), 3) }

    private fun added(pos: BlockPos) = Game.render(pos).mapValues { (layer, quads) ->
        quads.filter { it !in Game.baseQuads(pos, layer) }.map { it.m_173410_().toString() }.sorted()
    }.filterValues { it.isNotEmpty() }

    private fun data(pos: BlockPos) = Host.MC.m_91289_().m_110910_(level.m_8055_(pos)).getModelData(level, pos, level.m_8055_(pos), ModelData.EMPTY)

    /** The x extent of the stem's cap on [side]. */
    private fun capX(pos: BlockPos, side: Direction): List<Float> {
        val quad = Host.MC.m_91289_().m_110910_(level.m_8055_(pos)).getQuads(level.m_8055_(pos), side, RandomSource.m_216335_(0), data(pos), Layers.cactus).single()
        // Each vertex takes eight ints with the position's x first, so index it * 8 holds each
        // vertex's x as float bits.
        val xs = (0 until 4).map { Float.fromBits(quad.m_111303_()[it * 8]) }
        return listOf(xs.min(), xs.max())
    }

    @Test
    fun `a cactus gets inset caps, and the cross and arm in the cactus layer only in the unculled query`() {
        val pos = cactus(BlockPos(0, 64, 0))
        val added = added(pos).getValue(Layers.cactus)
        // Four quads with the cross sprite and four with arm sprites, all in the cactus layer.
        assertEquals(4, added.count { it == "betterfoliage:blocks/better_cactus" })
        assertEquals(4, added.count { it.startsWith("betterfoliage:blocks/better_cactus_arm_") })
        assertEquals(listOf("minecraft:block/cactus_bottom", "minecraft:block/cactus_top"), added.filter { it.startsWith("minecraft:") })
        // Both caps are inset by 1/16 on each side: 0.0625 to 0.9375 instead of 0 to 1.
        assertEquals(listOf(0.0625f, 0.9375f), capX(pos, Direction.UP))
        assertEquals(listOf(0.0625f, 0.9375f), capX(pos, Direction.DOWN))
        assertTrue(data(pos).get(RENDER_DATA) is CactusRenderData)
    }

    @Test
    fun `a position gives the same variant every time`() {
        val pos = cactus(BlockPos(5, 64, 0))
        // Both the render data and the rendered quads repeat exactly across calls for the same
        // position.
        assertEquals(data(pos).get(RENDER_DATA), data(pos).get(RENDER_DATA))
        assertEquals(Game.render(pos), Game.render(pos))
    }

    @Test
    fun `a disabled cactus is the plain model`() {
        val pos = cactus(BlockPos(10, 64, 0))
        val enabled = BetterFoliageMod.config.cactus.enabled
        // The tick applies the config change before rendering. The finally block turns it back on
        // so later tests see the cactus enabled.
        enabled.set(false); Host.tick()
        try {
            assertEquals(emptyMap<Any, Any>(), added(pos))
            // When disabled, the cap spans the full block width.
            assertEquals(listOf(0f, 1f), capX(pos, Direction.UP))
        } finally {
            enabled.set(true); Host.tick()
        }
    }
}
