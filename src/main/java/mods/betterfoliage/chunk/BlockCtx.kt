/*
 * Pairs a block position with the level it is read from, so renderers can fetch neighbour states
 * by side or by offset without repeating position arithmetic.
 */
package mods.betterfoliage.chunk

import mods.betterfoliage.util.Int3

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.BlockAndTintGetter
import net.minecraft.world.level.block.state.BlockState

/** One block of a level and a view of its neighbourhood. */
interface BlockCtx {
    val world: BlockAndTintGetter
    val pos: BlockPos

    /**
     * Each access asks the world again, so a changed block is seen on the next read.
     */
    val state: BlockState get() = world.m_8055_(pos)

    /** The state of the neighbour on side [dir]. */
    fun state(dir: Direction): BlockState = world.m_8055_(pos.m_121945_(dir))

    /** The state of the block at [offset] from this one. */
    fun state(offset: Int3): BlockState = world.m_8055_(pos.m_7918_(offset.x, offset.y, offset.z))

    /** Whether the neighbour on side [dir] can occlude. */
    fun isOpaque(dir: Direction): Boolean = state(dir).m_60815_()
}

/**
 * The plain implementation, which holds the level and position exactly as given.
 */
class BasicBlockCtx(override val world: BlockAndTintGetter, override val pos: BlockPos) : BlockCtx
