/*
 * Checks the tufts the mod adds next to water and the ones that hang under a ceiling. At startup,
 * every population of these features and the coral chance are set to 64. Each test builds its own
 * columns in the shared level and compares the added quads, or their sprite names, per layer.
 * Tests that change a setting restore it and tick. One test rewrites the saved config file in the
 * temporary game directory and reloads it, so gameDir is kept as a field.
 */
package mods.betterfoliage.render

import host.Game
import host.Host
import mods.betterfoliage.BetterFoliageMod
import mods.betterfoliage.render.pipeline.Layers
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

/** Algae and reeds on dirt, coral on sand, roots under netherrack, icicles under packed ice. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class WaterAndCeilingTuftsTest {
    private val gameDir = Files.createTempDirectory("game")
    private val level get() = Host.MC.f_91073_
    private val config get() = BetterFoliageMod.config

    @BeforeAll
    fun start() {
        Host.startClient(gameDir)
        Game.reload()
        for (population in listOf(config.algae.population, config.reed.population, config.coral.population, config.coral.chance, config.packedIce.population))
            population.set(64)
        // One tick after the whole set of changes, as the other tests do after a set, so that the
        // values are in force before the first render.
        Host.tick()
    }

    private fun set(pos: BlockPos, block: Block) = pos.also { level.m_7731_(it, block.m_49966_(), 3) }

    /** The quads the mod added, per layer. */
    private fun added(pos: BlockPos) = Game.render(pos).mapValues { (layer, quads) -> quads.filter { it !in Game.baseQuads(pos, layer) } }
        .filterValues { it.isNotEmpty() }

    /** The added quads' sprite names without their variant number. */
    private fun sprites(pos: BlockPos) = added(pos).mapValues { (_, quads) ->
        quads.map { it.m_173410_().toString().substringAfterLast('/').substringBeforeLast('_') }
    }

    /**
     * True when no vertex of any added tufts quad is above y 0. The !! fails the test if there are
     * no tufts quads at all.
     */
    private fun hangsBelow(pos: BlockPos) = added(pos)[Layers.tufts]!!.all { quad -> (0 until 4).all { quad.getY(it) <= 0F } }

    @Test
    fun `algae grow in deep water only when the water is as deep as they are tall`() {
        val deep = set(BlockPos(0, 60, 0), Blocks.f_50493_)
        for (y in 1..3) set(deep.m_7918_(0, y, 0), Blocks.f_49990_)
        // Three water blocks stand above the base block, with nothing over them.
        assertEquals(mapOf(Layers.tufts to List(4) { "better_algae" }), sprites(deep))

        val covered = set(BlockPos(4, 60, 0), Blocks.f_50493_)
        set(covered.m_7494_(), Blocks.f_49990_)
        set(covered.m_7918_(0, 2, 0), Blocks.f_50069_)
        // Under Blocks.f_50069_, only one water block is left, yet at heightMax 1.0 four quads are
        // still drawn.
        assertEquals(4, sprites(covered)[Layers.tufts]!!.size)
        config.algae.heightMax.set(1.5)
        Host.tick()
        // Raising heightMax to 1.5 makes the one block of water too shallow, so nothing is drawn.
        assertEquals(emptyMap<Any, Any>(), sprites(covered))
        // Restores 1.0, the value under which the earlier asserts passed.
        config.algae.heightMax.set(1.0)
        Host.tick()
    }

    @Test
    fun `reeds grow only in shallow water, dry dirt gets nothing`() {
        val shallow = set(BlockPos(0, 60, 10), Blocks.f_50493_)
        set(shallow.m_7494_(), Blocks.f_49990_)
        // One water block above, with open space over it.
        assertEquals(mapOf(Layers.tufts to List(4) { "better_reed" }), sprites(shallow))
        // Without water above, the base block gets no added quads in any layer.
        assertEquals(emptyMap<Any, Any>(), sprites(set(BlockPos(4, 60, 10), Blocks.f_50493_)))
    }

    @Test
    fun `coral grows on the faces by deep water, by surface water only with shallowWater`() {
        val sand = set(BlockPos(0, 60, 20), Blocks.f_49992_)
        set(sand.m_121945_(Direction.WEST), Blocks.f_49990_)
        set(sand.m_121945_(Direction.WEST).m_7494_(), Blocks.f_49990_)
        set(sand.m_121945_(Direction.EAST), Blocks.f_49990_)
        val quads = added(sand)[Layers.tufts]!!
        // Only the west face, which has water both beside it and above that, gets a crust sprite.
        // The value compared per quad is a Direction.
        assertEquals(listOf(Direction.WEST), quads.filter { it.m_173410_().toString().contains("crust") }.map { it.m_111306_() })
        // Five quads by default. With shallowWater on, the east face beside a single water block
        // counts too, and the count doubles to 10.
        assertEquals(5, quads.size)
        config.coral.shallowWater.set(true)
        // This check runs without a tick after the set, while the reset below is followed by one.
        assertEquals(10, added(sand)[Layers.tufts]!!.size)
        config.coral.shallowWater.set(false)
        Host.tick()
    }

    @Test
    fun `roots hang only over air, and none at population 0`() {
        val open = set(BlockPos(0, 70, 30), Blocks.f_50134_)
        val covered = set(BlockPos(4, 70, 30), Blocks.f_50134_)
        set(covered.m_7495_(), Blocks.f_50069_)
        // With Blocks.f_50069_ placed under the covered block, only the open block gets tufts.
        assertEquals(mapOf(Layers.tufts to List(4) { "better_netherrack" }), sprites(open))
        assertTrue(hangsBelow(open))
        assertEquals(emptyMap<Any, Any>(), sprites(covered))

        val file = gameDir.resolve("config/betterfoliage-client.toml")
        // Edits the file text: only the population line directly before the [risingSoul] header
        // drops from 64 to 0. The match includes a newline, so it depends on the saved file's
        // section order and its line endings.
        Files.writeString(file, Files.readString(file).replace("population = 64\n[risingSoul]", "population = 0\n[risingSoul]"))
        Host.reloadConfig()
        // The file is reloaded and then ticked before the render checks for an empty result.
        Host.tick()
        assertEquals(emptyMap<Any, Any>(), sprites(open))
    }

    @Test
    fun `icicles hang only under packed ice over air`() {
        val open = set(BlockPos(0, 70, 40), Blocks.f_50354_)
        val covered = set(BlockPos(4, 70, 40), Blocks.f_50354_)
        set(covered.m_7495_(), Blocks.f_50069_)
        // As with the roots, every quad on the open block must hang below it, and the block with
        // Blocks.f_50069_ under it gets nothing.
        assertEquals(mapOf(Layers.tufts to List(4) { "better_icicle" }), sprites(open))
        assertTrue(hangsBelow(open))
        assertEquals(emptyMap<Any, Any>(), sprites(covered))
    }
}
