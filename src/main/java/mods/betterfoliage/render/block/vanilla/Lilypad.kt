/*
 * Draws lily pad roots and flowers outside the chunk meshes. A client tick hook lets LilypadScan
 * fill targets with nearby pads and their variants. Each frame, the render hook draws the lazily
 * baked meshes for every target at its position. targets is a concurrent map shared between the
 * two hooks, and the meshes are tied to invalidator.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.config.config
import mods.betterfoliage.fixes.LilypadScan
import mods.betterfoliage.model.Quad
import mods.betterfoliage.model.bake
import mods.betterfoliage.model.crossModelsRaw
import mods.betterfoliage.model.tuftModels
import mods.betterfoliage.render.pipeline.Layers
import mods.betterfoliage.util.Atlas
import mods.betterfoliage.util.Double3
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.LazyInvalidatable

import java.util.concurrent.ConcurrentHashMap

import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.LevelRenderer
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.event.TickEvent

/** The root variant of a lily pad and its flower variant (null: no flower). */
data class LilypadRenderData(val rootIdx: Int, val flowerIdx: Int?)

/** Roots always, a flower for [population][mods.betterfoliage.config.LilypadConfig.population] of 64 positions; variants from the position's hash. */
fun lilypadRenderDataFor(state: BlockState, pos: BlockPos): LilypadRenderData? {
    /**
     * Three independent 6-bit picks come from the hash m_60726_ gives for this position. For
     * example, hash 0x3041 gives root 1, flower test value 1 and flower variant 3.
     */
    val hash = state.m_60726_(pos)
    /**
     * The flower test value is 0..63, so a population of 0 never gives a flower, 64 always does,
     * and 16 gives about a quarter of the pads.
     */
    val flower = (hash shr 6 and 63).toInt() < config.lilypad.population.value
    return LilypadRenderData((hash and 63).toInt(), if (flower) (hash shr 12 and 63).toInt() else null)
}

/** The lily pads found around the player, their meshes, and the hooks that find and draw them. */
object LilypadMeshes {
    /**
     * Shared by the roots and flowers mesh lists below.
     */
    val invalidator = Invalidator()

    /** 64 root crosses hanging from the pad into the water block below. */
    val roots by LazyInvalidatable(invalidator) {
        // Width-1 crosses, one block tall, are moved down a block, so in baked coordinates they
        // fill the block under the pad. hOffset sets their random spread.
        meshes("better_lilypad_roots", crossModelsRaw(64, 1.0, 1.0, config.lilypad.hOffset.value), Double3(0.0, -1.0, 0.0))
    }

    /** 64 small flowers standing on the pad (the bottom of the lily pad's block). */
    val flowers by LazyInvalidatable(invalidator) {
        // Tufts 0.5 wide and 0.5 tall stand at y = 0.5, and the -1 offset lowers them to y = -0.5.
        // After baking they stand on 0.0, the bottom of the pad's own block.
        meshes("better_lilypad_flower", tuftModels(0.5, 0.5, 0.5, config.lilypad.hOffset.value), Double3(0.0, -1.0, 0.0))
    }

    /**
     * The two sprite variants alternate by model index: even models take _0 and odd ones take _1.
     * Diffuse shading and ambient occlusion are off in the baked quads.
     */
    private fun meshes(sprite: String, models: List<List<Quad>>, offset: Double3): List<List<BakedQuad>> {
        val sprites = (0 until 2).map { Atlas.BLOCKS[ResourceLocation("betterfoliage", "blocks/${sprite}_$it")] }
        // Only the BakedQuad half is kept, because drawing here reads the baked vertex data alone.
        return models.mapIndexed { idx, model -> bake(model.map { it.move(offset).sprite(sprites[idx % 2]) }, false, false).map { it.baked } }
    }

    /** Lily pads found by the scan, with what each gets. */
    val targets: MutableMap<BlockPos, LilypadRenderData> = ConcurrentHashMap()

    /**
     * Hands the tick and the shared map to LilypadScan, which decides when and how targets
     * changes.
     */
    fun onClientTick(event: TickEvent.ClientTickEvent) = LilypadScan.tick(event, targets)

    /** After the cutout blocks: each target's roots (and flower), lit with the light at the lily pad, camera-relative, through the game's buffer source. */
    fun onRenderLevel(event: RenderLevelStageEvent) {
        // Returning on every other stage means each pad is drawn once per frame, after the cutout
        // chunk layers.
        if (event.stage != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return
        // With no level loaded there is nothing to draw.
        val level = Minecraft.m_91087_().f_91073_ ?: return
        val pose = event.poseStack
        val camera = event.camera.m_90583_()
        val source = Minecraft.m_91087_().m_91269_().m_110104_()
        // All pads share one tufts buffer, which is flushed once at the end.
        val buffer = source.m_6299_(Layers.tufts)
        // A per-vertex shade of 1 leaves the shading to the light values alone.
        val brightness = floatArrayOf(1f, 1f, 1f, 1f)
        targets.forEach { (pos, data) ->
            val light = LevelRenderer.m_109541_(level, pos)
            val lights = IntArray(4) { light }
            // The push and the pop keep one pad's translation from piling onto the next.
            pose.m_85836_()
            // The pose is camera-relative, so it moves to the block corner minus the camera
            // position; the baked vertices then add their 0..1 local positions.
            pose.m_85837_(pos.m_123341_() - camera.f_82479_, pos.m_123342_() - camera.f_82480_, pos.m_123343_() - camera.f_82481_)
            // rootIdx and flowerIdx come from 6-bit fields (0..63), which match the 64 meshes in
            // each list.
            val quads = roots[data.rootIdx] + (data.flowerIdx?.let { flowers[it] } ?: emptyList())
            // A colour of 1, 1, 1 with no overlay leaves the texture colours unchanged.
            quads.forEach { buffer.m_85995_(pose.m_85850_(), it, brightness, 1f, 1f, 1f, lights, OverlayTexture.f_118083_, false) }
            pose.m_85849_()
        }
        // Ending the tufts batch here draws the pads during this stage, not at the buffer source's
        // next flush.
        source.m_109912_(Layers.tufts)
    }
}
