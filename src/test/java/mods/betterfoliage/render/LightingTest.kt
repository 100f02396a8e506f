/*
 * Exercises the mod's leaf lighting path and its compat helpers in one shared client level with no
 * other mod loaded. lightPipeline first renders the mod's leaves-layer quads through
 * CustomLayerRenderer. Only if that drew something does it render the base model into the same
 * recorder, so the recorder's order of quads is the order of drawing. The other tests feed
 * LeafShaderLighting and ReedLighting hand-built light data, and ask OptionalRenderMixins and
 * WindblownRendering what they do when their mods are absent. Each test uses its own coordinates
 * because the level is kept for the whole class.
 */
package mods.betterfoliage.render

import com.mojang.blaze3d.vertex.PoseStack
import host.Game
import host.Host
import host.VertexRecorder
import me.jellysquid.mods.sodium.client.compat.ccl.SinkingVertexBuilder
import me.jellysquid.mods.sodium.client.model.light.data.QuadLightData
import mods.betterfoliage.fixes.LeafRenderLayers
import mods.betterfoliage.fixes.LeafShaderLighting
import mods.betterfoliage.fixes.ReedLighting
import mods.betterfoliage.fixes.WindblownRendering
import mods.betterfoliage.fixes.mixin.OptionalRenderMixins
import mods.betterfoliage.render.pipeline.CustomLayerRenderer
import mods.betterfoliage.render.pipeline.Layers
import net.minecraft.client.renderer.LightTexture
import net.minecraft.core.BlockPos
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Blocks
import net.minecraftforge.client.model.data.ModelData
import net.minecraftforge.client.model.lighting.ForgeModelBlockRenderer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

/** The Forge light pipeline path and the compat helpers, with no other mod present. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LightingTest {
    private val level get() = Host.MC.f_91073_

    @BeforeAll
    fun start() {
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload()
    }

    /**
     * Places Blocks.f_50050_ at pos and returns pos; the other tests use it as their leaf block.
     */
    private fun leaves(pos: BlockPos) = pos.also { level.m_7731_(it, Blocks.f_50050_.m_49966_(), 3) }

    /** What ForgeFoliageLightingMixin does for one block and layer. */
    private fun lightPipeline(pos: BlockPos, out: VertexRecorder = VertexRecorder()): Pair<Boolean, VertexRecorder> {
        val state = level.m_8055_(pos)
        val model = Host.MC.m_91289_().m_110910_(state)
        val data = model.getModelData(level, pos, state, ModelData.EMPTY)
        val pose = PoseStack()
        // The result is false when the model had nothing to add, as the stone check below shows,
        // and then the base pass is skipped too.
        val drew = CustomLayerRenderer.render(level, pos, model, data, Layers.leaves, pose.m_85850_(), out, 0)
        // The base goes into the same consumer after the overlay, so the overlay quads come first.
        // The fixed seed 0 makes the base quads the same on every run.
        if (drew) LeafRenderLayers.renderBaseAfterOverlay(ForgeModelBlockRenderer(), level, model, state, pos, pose, out, true,
            RandomSource.m_216335_(0), 0, 0, data, Layers.leaves)
        return drew to out
    }

    @Test
    fun `the light pipeline draws the lit overlay, then the base, and nothing for a model with nothing to add`() {
        val pos = leaves(BlockPos(0, 64, 0))
        val (drew, out) = lightPipeline(pos)
        assertTrue(drew)
        // Overlay quads are reduced to bf_leaf_gen because their sprite names are generated. Other
        // quads drop their namespace, so the expected list is four overlay quads followed by the
        // six base faces.
        assertEquals(List(4) { "bf_leaf_gen" } + List(6) { "block/oak_leaves" },
            out.quads.map { if ("bf_leaf_gen" in it.m_173410_().toString()) "bf_leaf_gen" else it.m_173410_().toString().substringAfter(":") })
        val stone = BlockPos(0, 64, 5).also { level.m_7731_(it, Blocks.f_50069_.m_49966_(), 3) }
        // Blocks.f_50069_ gives nothing to add, so render returns false, and because the base pass
        // is gated on that result, not a single vertex is recorded.
        assertEquals(false to 0, lightPipeline(stone).let { it.first to it.second.vertices.size })
    }

    @Test
    fun `smooth light is darker at a corner next to an opaque block`() {
        val open = leaves(BlockPos(10, 64, 0))
        val walled = leaves(BlockPos(20, 64, 0))
        // The extra block sits at offset (1, 0, 0), which is the side whose vertices
        // eastBrightness reads.
        level.m_7731_(walled.m_7918_(1, 0, 0), Blocks.f_50069_.m_49966_(), 3)
        // The first 16 vertices are the four overlay quads, since they are drawn first. Of those,
        // it keeps the vertices with x above 0.5 and takes their lowest green value, which the
        // recorder receives already multiplied by brightness.
        fun eastBrightness(pos: BlockPos) = lightPipeline(pos).second.vertices.take(16).filter { it.x > 0.5f }.minOf { it.g }
        assertTrue(eastBrightness(walled) < eastBrightness(open))
    }

    @Test
    fun `canopy light and reed light`() {
        val quad = Game.render(leaves(BlockPos(0, 64, 40)))[Layers.leaves]!!.last()
        // Every corner starts with 3 and 4 packed by m_109885_ and with brightness 0.5, so each
        // later assert shows exactly which part lightCanopy rewrote.
        val light = QuadLightData().apply { lm.fill(LightTexture.m_109885_(3, 4)); br.fill(0.5f) }
        LeafShaderLighting.lightCanopy(quad, light, 14)
        // With 14, all four corners still unpack to the 4 set above.
        assertEquals(4, light.lm.map { LightTexture.m_109894_(it) }.distinct().single())
        LeafShaderLighting.lightCanopy(quad, light, 15)
        // With 15, the value read by m_109894_ becomes 15 on every corner, while the value read by
        // m_109883_ keeps its 3.
        assertEquals(listOf(15, 15, 15, 15), light.lm.map { LightTexture.m_109894_(it) })
        assertEquals(listOf(3, 3, 3, 3), light.lm.map { LightTexture.m_109883_(it) })
        // Corners with y above 1 are raised to brightness 1, and the others keep 0.5.
        assertEquals((0..3).map { if (quad.getY(it) > 1f) 1f else 0.5f }, light.br.toList())

        val floor = BlockPos(30, 60, 0)
        level.m_7731_(floor.m_7494_(), Blocks.f_49990_.m_49966_(), 3)
        level.m_7731_(floor.m_7918_(0, 3, 0), Blocks.f_50069_.m_49966_(), 3)
        // Between the two samples, only the block three above floor changes, so sample must look
        // at least that far up. With Blocks.f_50069_ there, both packed parts are 0.
        assertEquals(LightTexture.m_109885_(0, 0), ReedLighting.sample(level, floor, BlockPos.MutableBlockPos()))
        level.m_7731_(floor.m_7918_(0, 3, 0), Blocks.f_50016_.m_49966_(), 3)
        // Replacing that block with Blocks.f_50016_ raises the second packed part to 15.
        assertEquals(LightTexture.m_109885_(0, 15), ReedLighting.sample(level, floor, BlockPos.MutableBlockPos()))
    }

    @Test
    fun `without Windblown quads are emitted plainly and the optional mixins stay off`() {
        val pos = leaves(BlockPos(0, 64, 50))
        // A SinkingVertexBuilder is used as the consumer so that windQuads can be read after the
        // render.
        val sink = SinkingVertexBuilder()
        lightPipeline(pos, sink)
        assertEquals(0, sink.windQuads)
        assertTrue(sink.vertices.all { it.a == 1f })
        val plugin = OptionalRenderMixins()
        for (mixin in listOf("EmbeddiumFoliageLightingMixin", "EmbeddiumFoliageMixin", "EmbeddiumWindMeshMixin", "OculusLeafLightingMixin"))
            // Each name is passed as a full class name in the mods.betterfoliage.fixes.mixin
            // package. The mixin name is also the failure message, so a failing run shows which
            // one was applied.
            assertFalse(plugin.shouldApplyMixin("target", "mods.betterfoliage.fixes.mixin.$mixin"), mixin)
        // The Forge light path mixin must still be applied when the other mixins are refused.
        assertTrue(plugin.shouldApplyMixin("target", "mods.betterfoliage.fixes.mixin.ForgeFoliageLightingMixin"))
        // Without Windblown, embeddiumBase must return the model for Blocks.f_50493_ that it was
        // given, or one equal to it.
        assertEquals(Host.MC.m_91289_().m_110910_(Blocks.f_50493_.m_49966_()),
            WindblownRendering.embeddiumBase(Host.MC.m_91289_().m_110910_(Blocks.f_50493_.m_49966_()), Layers.tufts))
    }
}
