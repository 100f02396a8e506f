/*
 * Checks the overlay the mod adds to Blocks.f_50050_ by rendering single blocks in a shared level
 * and removing the base model's quads layer by layer. An open block must get four generated
 * overlay quads in the leaves layer and nothing elsewhere. A block with the same block on all six
 * sides must get nothing, and a block with Blocks.f_50125_ above must also get four snowed quads.
 */
package mods.betterfoliage.render

import host.Game
import host.Host
import mods.betterfoliage.model.RENDER_DATA
import mods.betterfoliage.render.pipeline.Layers
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Blocks
import net.minecraftforge.client.model.data.ModelData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RoundLeavesTest {
    private val level get() = Host.MC.f_91073_

    @BeforeAll
    fun start() {
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload()
    }

    private fun leaves(pos: BlockPos) = pos.also { level.m_7731_(it, Blocks.f_50050_.m_49966_(), 3) }

    /** The sprites of the quads the mod added, per layer. */
    private fun added(pos: BlockPos) = Game.render(pos).mapValues { (layer, quads) ->
        quads.filter { it !in Game.baseQuads(pos, layer) }.map { it.m_173410_().toString() }
    }.filterValues { it.isNotEmpty() }

    @Test
    fun `leaves in the open get the overlay in the leaves layer, only in the unculled query`() {
        val pos = leaves(BlockPos(0, 64, 0))
        assertEquals(mapOf(Layers.leaves to List(4) { "betterfoliage:blocks/bf_leaf_gen_minecraft_3ablock_2foak_5fleaves" }), added(pos))
        val model = Host.MC.m_91289_().m_110910_(level.m_8055_(pos))
        val data = model.getModelData(level, pos, level.m_8055_(pos), ModelData.EMPTY)
        // The base model gives six quads in the leaves layer, while a query for the UP side alone
        // returns a single quad, so the overlay comes only from the full query.
        assertEquals(Game.baseQuads(pos, Layers.leaves).size, 6)
        assertEquals(1, model.getQuads(level.m_8055_(pos), Direction.UP, RandomSource.m_216335_(0), data, Layers.leaves).size)
        // getModelData must attach a RENDER_DATA value for this block.
        assertEquals(true, data.get(RENDER_DATA) != null)
    }

    @Test
    fun `enclosed leaves add nothing`() {
        val pos = leaves(BlockPos(10, 64, 0))
        // Filling all six neighbours with the same block leaves no open side.
        for (side in Direction.values()) leaves(pos.m_121945_(side))
        assertEquals(emptyMap<Any, Any>(), added(pos))
    }

    @Test
    fun `snow above adds the snow overlay`() {
        val pos = leaves(BlockPos(20, 64, 0))
        level.m_7731_(pos.m_7494_(), Blocks.f_50125_.m_49966_(), 3)
        // Only the snowed sprite is counted, so the four plain overlay quads may still be present
        // without affecting the result.
        assertEquals(4, added(pos)[Layers.leaves]!!.count { it == "betterfoliage:blocks/better_leaves_snowed" })
    }
}
