/*
 * Checks the mod's model bake against a client started by the host harness, with extra blocks
 * defined in a temporary resource directory. The three block fields register their blocks and
 * write their blockstate and model JSON during construction, which comes before the @BeforeAll
 * bake. The tests then compare baked models with Game.unwrapped, the model a state has without
 * wrapping, and read the summary lines the bake writes to Host.log.
 */
package mods.betterfoliage

import host.Game
import host.Host
import mods.betterfoliage.fixes.DimensionFoliage
import mods.betterfoliage.fixes.DynamicLeaves
import mods.betterfoliage.render.block.vanilla.StandardCactusModel
import mods.betterfoliage.render.block.vanilla.StandardDirtModel
import mods.betterfoliage.render.block.vanilla.StandardGrassModel
import mods.betterfoliage.render.block.vanilla.StandardLeafModel
import mods.betterfoliage.render.block.vanilla.StandardMyceliumModel
import mods.betterfoliage.render.block.vanilla.StandardNetherrackModel
import mods.betterfoliage.render.block.vanilla.StandardPackedIceModel
import mods.betterfoliage.render.block.vanilla.StandardSandModel
import mods.betterfoliage.util.Atlas
import net.minecraft.client.renderer.block.BlockModelShaper
import net.minecraft.client.resources.model.MultiPartBakedModel
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.GrassBlock
import net.minecraft.world.level.block.LeavesBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.registries.ForgeRegistries
import org.apache.commons.lang3.tuple.Pair
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files
import java.nio.file.Path
import java.util.function.Predicate

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BakeTest {
    private val modded = Files.createTempDirectory("modded")
    /**
     * Registered as a GrassBlock but given a leaf model parent, so one block matches both the leaf
     * family and the grass family.
     */
    private val grassLeaves = block("traverse", "fir_leaves", GrassBlock(), "\"parent\": \"minecraft:block/leaves\", \"textures\": {\"all\": \"minecraft:block/oak_leaves\"}")
    /**
     * Its only face spans -2 to 18, past the 0..16 block cube, and carries tint index 0. Its
     * particle texture refers back to #all.
     */
    private val overhanging = block("traverse", "red_autumnal_leaves", LeavesBlock(), "\"textures\": {\"all\": \"minecraft:block/oak_leaves\", \"particle\": \"#all\"}, " +
        "\"elements\": [{\"from\": [-2, 0, -2], \"to\": [18, 16, 18], \"faces\": {\"up\": {\"texture\": \"#all\", \"tintindex\": 0}}}]")
    /**
     * This namespace is the one the defiled lands summary line counts, and this is its only block.
     */
    private val defiled = block("defiled_lands_preborn", "tenebra_leaves", LeavesBlock(), "\"parent\": \"minecraft:block/leaves\", \"textures\": {\"all\": \"minecraft:block/oak_leaves\"}")

    /**
     * Writes a blockstate with a single default variant pointing at namespace:block/name and wraps
     * the model body in braces. It then registers the block under the same id. The files must
     * exist before Game.reload(modded) reads the directory.
     */
    private fun block(namespace: String, name: String, block: Block, model: String): Block {
        val assets = modded.resolve("assets/$namespace")
        Files.createDirectories(assets.resolve("blockstates"))
        Files.createDirectories(assets.resolve("models/block"))
        Files.writeString(assets.resolve("blockstates/$name.json"), "{\"variants\": {\"\": {\"model\": \"$namespace:block/$name\"}}}")
        Files.writeString(assets.resolve("models/block/$name.json"), "{$model}")
        return ForgeRegistries.BLOCKS.register(ResourceLocation(namespace, name), block)
    }

    /**
     * The baked model the client holds for the block's default state, after any wrapping.
     */
    private fun model(block: Block) = Host.MC.m_91289_().m_110910_(block.m_49966_())

    @BeforeAll
    fun bake() {
        // The client starts first because the reload that bakes with the extra directory runs
        // against it.
        Host.startClient(Files.createTempDirectory("game"))
        Game.reload(modded)
    }

    @Test
    fun `each recognised family is wrapped and others are not`() {
        assertTrue(model(Blocks.f_50050_) is StandardLeafModel)
        assertTrue(model(Blocks.f_50440_) is StandardGrassModel)
        assertTrue(model(Blocks.f_50493_) is StandardDirtModel)
        assertTrue(model(Blocks.f_49992_) is StandardSandModel)
        assertTrue(model(Blocks.f_50195_) is StandardMyceliumModel)
        assertTrue(model(Blocks.f_50134_) is StandardNetherrackModel)
        assertTrue(model(Blocks.f_50128_) is StandardCactusModel)
        assertTrue(model(Blocks.f_50354_) is StandardPackedIceModel)
        // A block outside the families keeps the very same model instance as the unwrapped bake.
        assertSame(Game.unwrapped[BlockModelShaper.m_110895_(Blocks.f_50069_.m_49966_())], model(Blocks.f_50069_))
    }

    @Test
    fun `a block both leaf-like and grass-like is wrapped as a leaf`() {
        val leaf = model(grassLeaves) as StandardLeafModel
        // The leaf key takes the model's all texture and tint index 0, even though the block
        // itself is a GrassBlock.
        assertEquals(ResourceLocation("minecraft", "block/oak_leaves"), leaf.key.texture)
        assertEquals(0, leaf.key.tintIndex)
    }

    @Test
    fun `a leaf model that overhangs the cube is kept and is still a particle source`() {
        val state = overhanging.m_49966_()
        // The overhanging leaf model is left unwrapped. DynamicLeaves still finds its particle
        // texture, which resolves through #all to the oak leaf texture.
        assertSame(Game.unwrapped[BlockModelShaper.m_110895_(state)], model(overhanging))
        assertTrue(DynamicLeaves.hasParticleSource(state))
        assertEquals(ResourceLocation("minecraft", "block/oak_leaves"), DynamicLeaves.particleSource(state)?.texture)
    }

    @Test
    fun `a multipart leaf model is kept when a part for the state overhangs`() {
        // Reuses the unwrapped overhanging model as the only part of a multipart model built here.
        val part = Game.unwrapped[BlockModelShaper.m_110895_(overhanging.m_49966_())]!!
        val key = (model(Blocks.f_50050_) as StandardLeafModel).key
        // When applies is true, the part counts for the state and wrapLeaf must return the
        // multipart itself. When it is false, the part is ignored and wrapLeaf must return a
        // different model.
        for (applies in listOf(true, false)) {
            val multipart = MultiPartBakedModel(listOf(Pair.of(Predicate<BlockState> { applies }, part)))
            assertEquals(applies, DimensionFoliage.wrapLeaf(multipart, key, Blocks.f_50050_.m_49966_()) === multipart)
        }
    }

    @Test
    fun `the mod's atlas files bring its sprites and the generated overlays into the atlases`() {
        // Covers the mod's own sprites and a generated leaf overlay in the block atlas, plus a
        // particle sprite in the particle atlas.
        for ((atlas, path) in listOf(Atlas.BLOCKS to "blocks/better_grass_long_0", Atlas.BLOCKS to "blocks/bf_leaf_gen_minecraft_3ablock_2foak_5fleaves",
                Atlas.PARTICLES to "particle/falling_leaf_default_0")) {
            // Each sprite must come back from its atlas under the same name it was requested by.
            assertEquals(ResourceLocation("betterfoliage", path), atlas[ResourceLocation("betterfoliage", path)].m_245424_().m_246162_())
        }
    }

    @Test
    fun `the summary counts`() {
        // The second argument prints the whole log if the line is missing.
        assertTrue("RLFoliage wrapped 12 block models" in Host.log, Host.log.toString())
        // The counts are exact, so adding a test block or a wrapped family changes these lines.
        assertTrue("RLFoliage leaves: 10 states seen, 8 missing a model in the bake result, 2 wrapped" in Host.log)
        assertTrue("RLFoliage defiled lands: leaves=1 grass=0 dirt=0 sand=0" in Host.log)
        // Being counted in the defiled lands line does not keep the block out of leafKeysByBlock.
        assertNotNull(BetterFoliage.leafKeysByBlock[defiled])
    }
}
