/*
 * Checks the resource pack the mod generates at runtime. Before the client starts, reload writes a
 * one-colour oak leaf texture into a temporary directory that the reload layers over the game's
 * resources, so the generated overlay comes from a known source. served reads the overlay PNG back
 * through the client's resource manager. That lets the tests see whether a reload or an atlas
 * stitch has regenerated the overlay.
 */
package mods.betterfoliage

import host.Game
import host.Host
import net.minecraft.client.renderer.texture.TextureAtlas
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.packs.PackType
import net.minecraft.server.packs.metadata.pack.PackMetadataSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.awt.image.BufferedImage
import java.nio.file.Files
import javax.imageio.ImageIO

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GeneratedPackTest {
    private val override = Files.createTempDirectory("override")
    private val overlay = ResourceLocation("betterfoliage", "textures/blocks/bf_leaf_gen_minecraft_3ablock_2foak_5fleaves.png")

    private fun served(): BufferedImage = Host.MC.m_91098_().m_213713_(overlay).get().m_215507_().use { ImageIO.read(it) }

    /** Puts an oak leaf texture of one colour on top of the example's. */
    private fun oakLeaves(rgb: Int) {
        // Every pixel gets the same opaque ARGB value, so any pixel inside the overlay's shape
        // should equal it.
        val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until 32) for (x in 0 until 32) image.setRGB(x, y, rgb)
        Files.createDirectories(override.resolve("assets/minecraft/textures/block"))
        ImageIO.write(image, "png", override.resolve("assets/minecraft/textures/block/oak_leaves.png").toFile())
    }

    @BeforeAll
    fun reload() {
        oakLeaves(0xFF336699.toInt())
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload(override)
    }

    @Test
    fun `the pack is offered for client resources only`() {
        // Exactly one client pack, with the id betterfoliage:generated, and no server-data pack.
        assertEquals(listOf("betterfoliage:generated"), Game.addedPacks[PackType.CLIENT_RESOURCES]!!.map { it.m_10446_() })
        assertEquals(0, Game.addedPacks[PackType.SERVER_DATA]!!.size)
    }

    @Test
    fun `the pack is offered with its metadata`() {
        val pack = Game.addedPacks[PackType.CLIENT_RESOURCES]!!.single()
        assertEquals("RLFoliage generated assets", pack.m_10442_().getString())
        assertEquals(15, pack.m_10445_().m_5550_(PackMetadataSection.f_10366_)!!.m_10374_())
    }

    @Test
    fun `the overlay is the source texture inside a round shape`() {
        val image = served()
        assertEquals(32 to 32, image.width to image.height)
        // Transparent corners and a centre pixel copied from the source are what the round shape
        // means here.
        assertEquals(0, image.getRGB(0, 0) ushr 24)
        assertEquals(0, image.getRGB(31, 31) ushr 24)
        val source = Host.MC.m_91098_().m_213713_(ResourceLocation("minecraft", "textures/block/oak_leaves.png")).get().m_215507_().use { ImageIO.read(it) }
        assertEquals(source.getRGB(16, 16), image.getRGB(16, 16))
    }

    @Test
    fun `a block atlas stitch drops the overlays, another atlas does not`() {
        // Reading the overlay first makes sure it exists, built from the first colour, before the
        // source texture changes.
        served()
        oakLeaves(0xFF994411.toInt())
        // A stitch of the particle atlas must keep the existing overlay, which still has the first
        // colour.
        Game.stitch(TextureAtlas.PARTICLES, "particles")
        assertEquals(0xFF336699.toInt(), served().getRGB(16, 16))
        // A block atlas stitch drops the overlay, so the next read rebuilds it from the new
        // colour.
        Game.stitch(TextureAtlas.f_118259_, "blocks")
        assertEquals(0xFF994411.toInt(), served().getRGB(16, 16))
    }
}
