/*
 * Tests falling leaf and rising soul particles in a fixed scene, with both spawn chances set to
 * 1.0. spawned clears the particle engine before every tick and collects what that tick added, so
 * each particle it returns is still where it spawned. To follow a particle's motion, a test adds
 * it back with m_107344_ and ticks. The scene and the config persist between tests, so a test that
 * changes a setting sets it back before it ends.
 */
package mods.betterfoliage.render

import host.Game
import host.Host
import host.VertexRecorder
import mods.betterfoliage.BetterFoliageMod
import mods.betterfoliage.fixes.DynamicLeaves
import mods.betterfoliage.fixes.FoliageParticleTicks
import mods.betterfoliage.fixes.LeafParticleOptions
import mods.betterfoliage.fixes.LeafParticleOptions.Liquid
import mods.betterfoliage.fixes.ReloadTextures
import mods.betterfoliage.model.FixedSpriteSet
import mods.betterfoliage.render.particle.FallingLeafParticle
import mods.betterfoliage.render.particle.LeafParticleType
import mods.betterfoliage.render.particle.RisingSoulParticle
import net.minecraft.client.Camera
import net.minecraft.client.ParticleStatus
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.Vec3
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ParticlesTest {
    private val level get() = Host.MC.f_91073_
    private val config get() = BetterFoliageMod.config

    /** A 5x5 oak canopy at y 67 over air and a ground at y 65 (soul sand at x 8..9); one leaf block at z 6 right on the ground. */
    @BeforeAll
    fun start() {
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload()
        Host.MC.f_91074_ = LocalPlayer(BlockPos(0, 64, 0))
        for (x in -6..9) for (z in -6..6) {
            // The other block replaces the ground only where z is also in -1..1, which gives a 2
            // by 3 patch.
            level.m_7731_(BlockPos(x, 65, z), (if (x >= 8 && z in -1..1) Blocks.f_50135_ else Blocks.f_50069_).m_49966_(), 3)
            if (x in -2..2 && z in -2..2) level.m_7731_(BlockPos(x, 67, z), Blocks.f_50050_.m_49966_(), 3)
        }
        // This leaf block rests directly on the ground at y 66 and so has no air below it. The
        // leaf test therefore expects spawns only at y 67.
        level.m_7731_(BlockPos(0, 66, 6), Blocks.f_50050_.m_49966_(), 3)
        // Set to 1.0 so that the default 40 ticks are expected to yield particles of both kinds.
        config.fallingLeaves.chance.set(1.0)
        config.risingSoul.chance.set(1.0)
    }

    /** The particles spawned at the end of each tick (the engine emptied before each, so they have not moved). */
    private inline fun <reified T> spawned(ticks: Int = 40) = (1..ticks).flatMap {
        Host.MC.f_91061_.particles().clear()
        Host.tick()
        Host.MC.f_91061_.particles().filterIsInstance<T>()
    }

    @Test
    fun `leaves spawn under leaf blocks with air below, coloured by the key's particle colour times the tint`() {
        val leaves = spawned<FallingLeafParticle>()
        assertTrue(leaves.isNotEmpty())
        // The range runs from the centre of block -2 (-1.5) to the centre of block 2 (2.5), which
        // matches the 5x5 canopy.
        assertTrue(leaves.all { it.y() == 67.0 && it.x() in -1.5..2.5 && it.z() in -1.5..2.5 })
        val color = DynamicLeaves.particleSource(Blocks.f_50050_.m_49966_()).particleColor
        // Each channel is the colour byte over 255 times the matching byte of 0x48B518 over 255,
        // read with red at shift 16. For example, the red factor is 0x48 = 72, so red = (red byte
        // of color)/255 * 72/255. Alpha is fixed at 1.
        val expected = listOf(16, 8, 0).map { (color shr it and 255) / 255f * (0x48B518 shr it and 255) / 255f } + 1f
        assertArrayEquals(expected.toFloatArray(), leaves[0].color(), 1e-6f)
        // The sprite must come from the sprite set loaded for LeafParticleType.DEFAULT.
        assertTrue(leaves[0].sprite() in (ReloadTextures.leafSprites(LeafParticleType.DEFAULT) as FixedSpriteSet).sprites)
    }

    @Test
    fun `no leaves with the feature off or particles minimal`() {
        config.fallingLeaves.enabled.set(false)
        // The disabled feature must stop the spawning in the tick loop and must also report false
        // from leavesEnabled.
        assertEquals(emptyList<Any>(), spawned<FallingLeafParticle>())
        assertFalse(FoliageParticleTicks.leavesEnabled())
        config.fallingLeaves.enabled.set(true)
        // The feature is on again before MINIMAL is set, so the next check tests the particle
        // option alone. ALL is set back afterwards for the later tests.
        Host.MC.f_91066_.m_231929_().m_231514_(ParticleStatus.MINIMAL)
        assertEquals(emptyList<Any>(), spawned<FallingLeafParticle>())
        Host.MC.f_91066_.m_231929_().m_231514_(ParticleStatus.ALL)
    }

    @Test
    fun `a leaf falls, rests on the ground and fades over its last second`() {
        // A fresh particle sits at y 67, and it moves only after being added back to the engine.
        val leaf = spawned<FallingLeafParticle>().first().also { Host.MC.f_91061_.m_107344_(it) }
        repeat(30) { Host.tick() }
        val rest = listOf(leaf.x(), leaf.y(), leaf.z())
        // After 30 ticks it must be lying at y 66, the top face of the ground block at y 65.
        assertEquals(66.0, rest[1])
        repeat(60) { Host.tick() }
        assertEquals(rest, listOf(leaf.x(), leaf.y(), leaf.z()))
        // After 90 ticks in all, the leaf has not moved and its alpha is exactly 0.5. Eleven ticks
        // later it must be gone, so these asserts fix both the fade rate and the lifetime.
        assertEquals(0.5f, leaf.color()[3])
        repeat(11) { Host.tick() }
        assertFalse(leaf.m_107276_())
    }

    @Test
    fun `contact tells water from lava`() {
        level.m_7731_(BlockPos(20, 64, 0), Blocks.f_49990_.m_49966_(), 3)
        level.m_7731_(BlockPos(21, 64, 0), Blocks.f_49991_.m_49966_(), 3)
        // The particles are built directly at x 20, 21 and 22 and never enter the engine. x 22 has
        // no placed liquid, which gives NONE.
        val contact = (20..22).map { LeafParticleOptions.contact(level, FallingLeafParticle(level, BlockPos(it, 64, 0), LeafParticleType.DEFAULT, -1, -1).m_107277_()) }
        assertEquals(listOf(Liquid.WATER, Liquid.LAVA, Liquid.NONE), contact)
    }

    @Test
    fun `souls spawn only over soul sand and rise`() {
        val souls = spawned<RisingSoulParticle>()
        assertTrue(souls.isNotEmpty())
        // The souls spawn at y 66, the top of the ground, and at the block centres of the patch: x
        // 8.5..9.5 and z -0.5..1.5.
        assertTrue(souls.all { it.y() == 66.0 && it.x() in 8.5..9.5 && it.z() in -0.5..1.5 })
        souls.forEach { Host.MC.f_91061_.m_107344_(it) }
        repeat(5) { Host.tick() }
        // After five ticks every soul must be above its spawn height and must still show a sprite
        // from soulHeads.
        assertTrue(souls.all { it.y() > 66.0 && it.sprite() in (ReloadTextures.soulHeads() as FixedSpriteSet).sprites })
    }

    @Test
    fun `a risen soul draws its head and a track below it`() {
        val soul = spawned<RisingSoulParticle>().first().also { Host.MC.f_91061_.m_107344_(it) }
        repeat(5) { Host.tick() }
        // The soul is rendered with partial tick 1 and the camera at the origin, and the recorded
        // vertices are cut into quads of four.
        val quads = VertexRecorder().also { soul.m_5744_(it, Camera(Vec3(0.0, 0.0, 0.0)), 1f) }.vertices.chunked(4)
        // Each quad is matched to a sprite by comparing its third vertex's u with each sprite's
        // m_118409_(). single() fails if both sprites match or neither does.
        val sprites = quads.map { quad -> listOf(soul.sprite(), soul.track).single { it.m_118409_() == quad[2].u } }
        assertEquals(listOf(soul.sprite()) + List(quads.size - 1) { soul.track }, sprites)
        // The first quad must be the head, and every later quad a track drawn lower than the
        // head's first vertex.
        assertTrue(quads.size > 1 && quads.drop(1).all { it[0].y < quads[0][0].y })
    }
}
