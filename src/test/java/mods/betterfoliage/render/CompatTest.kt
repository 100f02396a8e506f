/*
 * Runs the client with the ids in mods marked as loaded, so the mod's compatibility code for them
 * is active. Tests call the integrations directly: OculusBlockContext with ChunkBuildBuffers
 * instances, WindblownRendering with a SinkingVertexBuilder that records wind quads and vertex
 * alpha, and OptionalRenderMixins with mixin class names. Several tests change shared state such
 * as the loaded mod list, the reed population or the shader pack flag. The tests that toggle the
 * flag or the mod list set them back at the end.
 */
package mods.betterfoliage.render

import com.mojang.blaze3d.vertex.PoseStack
import host.Game
import host.Host
import me.jellysquid.mods.sodium.client.compat.ccl.SinkingVertexBuilder
import me.jellysquid.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers
import mods.betterfoliage.BetterFoliageMod
import mods.betterfoliage.compat.oculus.OculusBlockContext
import mods.betterfoliage.fixes.WindblownRendering
import mods.betterfoliage.fixes.mixin.OptionalRenderMixins
import mods.betterfoliage.render.pipeline.Layers
import net.irisshaders.iris.api.v0.IrisApi
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.renderer.texture.SpriteContents
import net.minecraft.client.renderer.texture.TextureAtlas
import net.minecraft.client.renderer.texture.TextureAtlasSprite
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.model.data.ModelData
import net.minecraftforge.fml.loading.LoadingModList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files

/** With Embeddium, Oculus, Windblown and Cull Less Leaves present. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CompatTest {
    private val level get() = Host.MC.f_91073_
    private val mods = listOf("embeddium", "oculus", "windblown", "culllessleaves")

    @BeforeAll
    fun start() {
        // Added before startClient so the mod sees these mods as present while it starts.
        LoadingModList.get().present.addAll(mods)
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload()
    }

    private fun leaves(pos: BlockPos) = pos.also { level.m_7731_(it, Blocks.f_50050_.m_49966_(), 3) }

    @Test
    fun `Oculus tags the block context and the bridge turns itself off when a call fails`() {
        val good = ChunkBuildBuffers()
        OculusBlockContext.tagBlock(good, Blocks.f_50034_.m_49966_(), 1, 2, 3)
        // Coordinates are stored as given, and the material id reads back as -1 for this state.
        assertEquals(listOf(1, 2, 3, -1), listOf(good.localX, good.localY, good.localZ, good.materialId.toInt()))
        val failing = object : ChunkBuildBuffers() {
            // Makes the material id call throw, which exercises the bridge's failure path.
            override fun `iris$setMaterialId`(state: BlockState, id: Short, light: Byte) = throw IllegalStateException("broken")
        }
        OculusBlockContext.tagBlock(failing, Blocks.f_50034_.m_49966_(), 0, 0, 0)
        val after = ChunkBuildBuffers()
        // After one failure the bridge no longer tags, so a fresh buffer keeps localX at 0.
        OculusBlockContext.tagBlock(after, Blocks.f_50034_.m_49966_(), 4, 5, 6)
        assertEquals(0, after.localX)
    }

    @Test
    fun `Windblown sway codes on leaves and reeds`() {
        val pos = leaves(BlockPos(0, 64, 0))
        // A generated leaf overlay quad, picked out by its sprite name.
        val leaf = Game.render(pos)[Layers.leaves]!!.first { "bf_leaf_gen" in it.m_173410_().toString() }
        val sink = SinkingVertexBuilder()
        val pose = PoseStack().m_85850_()
        WindblownRendering.emitEmbeddium(sink, pose, leaf, FloatArray(4) { 1f }, 1f, 1f, 1f, IntArray(4), 0, true,
            Host.MC.m_91289_().m_110910_(level.m_8055_(pos)), pos, level.m_8055_(pos))
        // The leaf quad counts as one wind quad, and all of its vertices carry alpha 127.
        assertEquals(1, sink.windQuads)
        assertEquals(listOf(127), sink.vertices.map { (it.a * 255).toInt() }.distinct())

        // A sprite with a reed texture name makes the same vertices count as a reed quad, emitted
        // here for a dirt state.
        val reedSprite = TextureAtlasSprite(TextureAtlas.f_118259_, SpriteContents(ResourceLocation("betterfoliage", "blocks/better_reed_0"), 16, 16), 0f, 1f, 0f, 1f)
        val reed = BakedQuad(leaf.m_111303_(), -1, Direction.NORTH, reedSprite, true)
        val dirt = Host.MC.m_91289_().m_110910_(Blocks.f_50493_.m_49966_())
        WindblownRendering.emitEmbeddium(sink, pose, reed, FloatArray(4) { 1f }, 1f, 1f, 1f, IntArray(4), 0, true, dirt, pos, Blocks.f_50493_.m_49966_())
        assertEquals(2, sink.windQuads)
        // code 3 in the top bits, the phase from half the height above the root (y & 15) + 1 = 1
        assertEquals((4 until 8).map { 192 + Math.round(((reed.getY(it - 4) - 1f) * 0.5f).coerceIn(0f, 1f) * 63) }, sink.vertices.drop(4).map { (it.a * 255).toInt() })
    }

    @Test
    fun `Embeddium takes reed geometry from the wrapped dirt model only with a shader pack`() {
        // Applied with a tick so that this dirt position grows reeds.
        BetterFoliageMod.config.reed.population.set(64)
        Host.tick()
        val dirt = BlockPos(0, 60, 30).also { level.m_7731_(it, Blocks.f_50493_.m_49966_(), 3) }
        // Places a block above the dirt before the model data is read.
        level.m_7731_(dirt.m_7494_(), Blocks.f_49990_.m_49966_(), 3)
        val model = Host.MC.m_91289_().m_110910_(level.m_8055_(dirt))
        val data = model.getModelData(level, dirt, level.m_8055_(dirt), ModelData.EMPTY)
        // Counts reed quads in the tufts layer of the base model that the Embeddium path renders,
        // using the model data fetched above.
        fun reeds() = Game.quads(WindblownRendering.embeddiumBase(model, Layers.tufts), dirt, Layers.tufts, data).count { WindblownRendering.isReed(it) }
        IrisApi.getInstance().shaderPackInUse = false
        // Without a shader pack, no reed geometry comes from the wrapped dirt model; with one,
        // four quads do.
        assertEquals(0, reeds())
        IrisApi.getInstance().shaderPackInUse = true
        assertEquals(4, reeds())
        IrisApi.getInstance().shaderPackInUse = false
    }

    @Test
    fun `Cull Less Leaves hides leaves only when covered that deep in every direction`() {
        // one is covered one block deep on all six sides. two is covered two blocks deep on every
        // side, except that the block directly above it is empty.
        val one = leaves(BlockPos(20, 64, 0))
        val two = leaves(BlockPos(40, 64, 0))
        for (side in Direction.values()) {
            leaves(one.m_121945_(side))
            leaves(two.m_121945_(side).m_121945_(side))
            if (side != Direction.UP) leaves(two.m_121945_(side))
        }
        // Neither is covered to the required depth in every direction, so both keep all 10 leaf
        // quads.
        assertEquals(10, Game.render(one)[Layers.leaves]!!.size)
        assertEquals(10, Game.render(two)[Layers.leaves]!!.size)
        // Filling the gap above covers two two blocks deep everywhere, and its leaf quads drop to
        // 6.
        leaves(two.m_7494_())
        assertEquals(6, Game.render(two)[Layers.leaves]!!.size)
    }

    @Test
    fun `optional mixins apply only with the mods they need`() {
        val plugin = OptionalRenderMixins()
        // Order: the two Embeddium mixins, the wind mesh mixin, then the Oculus lighting mixin.
        fun applied() = listOf("EmbeddiumFoliageLightingMixin", "EmbeddiumFoliageMixin", "EmbeddiumWindMeshMixin", "OculusLeafLightingMixin")
            .map { plugin.shouldApplyMixin("target", "mods.betterfoliage.fixes.mixin.$it") }
        assertEquals(listOf(true, true, true, true), applied())
        // Without the shader and wind mods, only the two Embeddium mixins apply. Without
        // Embeddium, none applies, even with the other two mods present.
        LoadingModList.get().present.removeAll(listOf("oculus", "windblown"))
        assertEquals(listOf(true, true, false, false), applied())
        LoadingModList.get().present.remove("embeddium")
        LoadingModList.get().present.addAll(listOf("oculus", "windblown"))
        assertEquals(listOf(false, false, false, false), applied())
        // Restores the mod list and the shader pack flag for later tests.
        LoadingModList.get().present.addAll(mods)
        IrisApi.getInstance().shaderPackInUse = false
    }
}
