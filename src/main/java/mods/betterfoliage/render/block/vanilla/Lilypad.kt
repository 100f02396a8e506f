package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.fixes.LilypadScan
import mods.betterfoliage.util.Invalidator

import java.util.concurrent.ConcurrentHashMap

import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.event.TickEvent

/** The root variant of a lily pad and its flower variant (null: no flower). */
data class LilypadRenderData(val rootIdx: Int, val flowerIdx: Int?)

fun lilypadRenderDataFor(state: BlockState, pos: BlockPos): LilypadRenderData? = TODO("lily pads (issue: lily pads)")

/** The lily pads found around the player, their meshes, and the hooks that find and draw them. */
object LilypadMeshes {
    val invalidator = Invalidator()

    /** Lily pads found by the scan, with what each gets. */
    val targets: MutableMap<BlockPos, LilypadRenderData> = ConcurrentHashMap()

    fun onClientTick(event: TickEvent.ClientTickEvent) = LilypadScan.tick(event, targets)

    fun onRenderLevel(event: RenderLevelStageEvent): Unit = TODO("lily pads (issue: lily pads)")
}
