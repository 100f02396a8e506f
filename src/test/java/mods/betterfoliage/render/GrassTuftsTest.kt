/*
 * Checks the tufts the mod adds on top of a block by placing blocks in one shared client level and
 * rendering them. For each layer, the quads that are not in the model's base quads count as added.
 * The level and the config live for the whole class, so each test uses its own x column, and
 * withSetting puts every changed setting back. added turns each added quad into its sprite name
 * without the trailing number, plus its tint index, so that a test can compare a whole map at
 * once.
 */
package mods.betterfoliage.render

import host.Game
import host.Host
import mods.betterfoliage.BetterFoliageMod
import mods.betterfoliage.config.ConfigEntry
import mods.betterfoliage.render.pipeline.Layers
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraftforge.client.model.data.ModelData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GrassTuftsTest {
    private val level get() = Host.MC.f_91073_
    private val grass get() = BetterFoliageMod.config.shortGrass

    @BeforeAll
    fun start() {
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload()
    }

    /**
     * Sets the block and the block above it (Blocks.f_50016_ by default) and returns pos, so that
     * the call can be passed straight into added.
     */
    private fun place(pos: BlockPos, block: Block, above: Block = Blocks.f_50016_) = pos.also {
        level.m_7731_(it, block.m_49966_(), 3)
        level.m_7731_(it.m_7494_(), above.m_49966_(), 3)
    }

    /** The sprite (without its number) and tint index of the quads the mod added, per layer. */
    private fun added(pos: BlockPos) = Game.render(pos).mapValues { (layer, quads) ->
        quads.filter { it !in Game.baseQuads(pos, layer) }.map { "${it.m_173410_().toString().substringBeforeLast('_')} ${it.m_111305_()}" }
    }.filterValues { it.isNotEmpty() }

    /**
     * Host.tick() runs after each set so the value takes effect before check runs. The finally
     * block restores the old value even when an assertion throws, so later tests still see the
     * earlier setting.
     */
    private fun <T : Any> withSetting(entry: ConfigEntry<T>, value: T, check: () -> Unit) {
        val old = entry.value
        entry.set(value); Host.tick()
        try { check() } finally { entry.set(old); Host.tick() }
    }

    @Test
    fun `open grass gets a tinted tuft in the tufts layer, only in the unculled query`() {
        val pos = place(BlockPos(0, 64, 0), Blocks.f_50440_)
        // Four quads in the tufts layer and none in any other layer; tint index 0 marks them as
        // tinted.
        assertEquals(mapOf(Layers.tufts to List(4) { "betterfoliage:blocks/better_grass_long 0" }), added(pos))
        val state = level.m_8055_(pos)
        val model = Host.MC.m_91289_().m_110910_(state)
        val data = model.getModelData(level, pos, state, ModelData.EMPTY)
        // Queried for the UP side alone, the model returns a single quad in the tufts layer, fewer
        // than the four that the full render adds.
        assertEquals(1, model.getQuads(state, Direction.UP, RandomSource.m_216335_(0), data, Layers.tufts).size)
    }

    @Test
    fun `snow above gives snowed tufts, an opaque block above none`() {
        val snowy = place(BlockPos(4, 64, 0), Blocks.f_50440_, Blocks.f_50125_)
        // With Blocks.f_50125_ above, the sprite becomes better_grass_snowed and the tint index is
        // -1, the value for an untinted quad. The open block in the previous test had 0.
        assertEquals(mapOf(Layers.tufts to List(4) { "betterfoliage:blocks/better_grass_snowed -1" }), added(snowy))
        assertEquals(emptyMap<Any, Any>(), added(place(BlockPos(8, 64, 0), Blocks.f_50440_, Blocks.f_50069_)))
    }

    @Test
    fun `tufts switched off or with population 0 are not drawn`() {
        val pos = place(BlockPos(12, 64, 0), Blocks.f_50440_)
        withSetting(grass.enabled, false) { assertEquals(emptyMap<Any, Any>(), added(pos)) }
        // The population check runs after enabled has been restored to its old value, so 0 alone
        // must stop the drawing.
        withSetting(grass.population, 0) { assertEquals(emptyMap<Any, Any>(), added(pos)) }
    }

    @Test
    fun `mycelium gets untinted tufts while myceliumEnabled is on`() {
        val pos = place(BlockPos(16, 64, 0), Blocks.f_50195_)
        assertEquals(mapOf(Layers.tufts to List(4) { "betterfoliage:blocks/better_grass_long -1" }), added(pos))
        withSetting(grass.myceliumEnabled, false) { assertEquals(emptyMap<Any, Any>(), added(pos)) }
        // A new position is used so that the block above pos stays empty for the checks made
        // before it.
        assertEquals(emptyMap<Any, Any>(), added(place(BlockPos(20, 64, 0), Blocks.f_50195_, Blocks.f_50069_)))
    }
}
