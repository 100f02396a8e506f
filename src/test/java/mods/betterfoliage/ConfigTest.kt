/*
 * Checks the client config file end to end. start loads the file into a temporary game directory,
 * keeps its first text, gives the client a level, and counts every run of
 * StandardLeafModel.invalidator. Tests change values either in code through set or by editing the
 * TOML text and calling Host.reloadConfig. They then tick to see whether the change invalidates
 * the leaf cache and asks for chunk rebuilds. Each test ticks once first so that a change left
 * pending by an earlier test is not counted.
 */
package mods.betterfoliage

import host.Host
import mods.betterfoliage.render.block.vanilla.StandardLeafModel
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraftforge.api.distmarker.Dist
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files
import java.nio.file.Path

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ConfigTest {
    private val gameDir: Path = Files.createTempDirectory("game")
    private val file get() = gameDir.resolve("config/betterfoliage-client.toml")
    private val config get() = BetterFoliageMod.config
    /**
     * Incremented by the callback registered in start.
     */
    private var invalidations = 0
    private lateinit var written: String

    @BeforeAll
    fun start() {
        Host.start(Dist.CLIENT)
        Host.loadConfig(gameDir)
        written = Files.readString(file)
        Host.MC.f_91073_ = ClientLevel()
        StandardLeafModel.invalidator.onInvalidate { invalidations++ }
    }

    /** Ticks once and gives the chunk rebuilds it asked for. */
    private fun rebuildsOfOneTick(): Int {
        // The difference in the renderer's rebuild counter across one Host.tick, so rebuilds from
        // earlier ticks are not counted.
        val before = Host.MC.f_91060_.rebuilds()
        Host.tick()
        return Host.MC.f_91060_.rebuilds() - before
    }

    private fun edit(from: String, to: String) {
        val text = Files.readString(file)
        // Fails early, with the missing text as the message, rather than writing back an unchanged
        // file.
        assertTrue(from in text, from)
        Files.writeString(file, text.replace(from, to))
        Host.reloadConfig()
    }

    @Test
    fun `the file holds every section with its defaults and comments`() {
        val text = written
        for (section in listOf("leaves", "shortGrass", "algae", "reed", "coral", "lilypad", "fallingLeaves", "netherrack", "risingSoul", "cactus", "packedIce"))
            assertTrue("[$section]" in text, section)
        assertTrue("#Spawn soul particles rising from soul sand\n\tenabled = true" in text)
        assertTrue("#Range: 0.75 ~ 2.5\n\tsize = 1.4" in text)
        assertTrue("#Use alternate bushy leaf layouts.\n\talternateLeaves = false" in text)
    }

    @Test
    fun `a set value is saved and the next end tick invalidates and rebuilds once`() {
        rebuildsOfOneTick()
        val before = invalidations
        // set writes the file at once, as the next line checks, but invalidation waits for a tick.
        config.leaves.hOffset.set(0.3)
        assertTrue("hOffset = 0.3" in Files.readString(file))
        // A START phase tick must not invalidate; only the tick that Host.tick runs does.
        Host.forgeBus().post(net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.START))
        assertEquals(before, invalidations)
        assertEquals(1, rebuildsOfOneTick())
        assertEquals(before + 1, invalidations)
        // The pending change has been consumed, so a second tick rebuilds nothing.
        assertEquals(0, rebuildsOfOneTick())
    }

    @Test
    fun `a reload rebuilds when mesh settings changed, not when only particles did`() {
        rebuildsOfOneTick()
        // A rising soul chance is a particle setting: the value changes, but no rebuild follows.
        edit("chance = 0.02", "chance = 0.5")
        assertEquals(0.5, config.risingSoul.chance.value)
        assertEquals(0, rebuildsOfOneTick())
        // The first size = 1.4 in the file is a mesh setting, so changing it causes one rebuild.
        edit("size = 1.4", "size = 2.0")
        assertEquals(1, rebuildsOfOneTick())
    }

    @Test
    fun `an out of range value comes back corrected`() {
        // The following [lilypad] header pins the edit to the population key just before it, which
        // is coral's. The value 99 comes back as 64, both in memory and in the rewritten file.
        edit("population = 48\n[lilypad]", "population = 99\n[lilypad]")
        assertEquals(64, config.coral.population.value)
        assertTrue("population = 64\n[lilypad]" in Files.readString(file))
    }
}
