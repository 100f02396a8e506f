/*
 * Reports whether a block state's block equals either of two Blocks constants.
 */
package mods.betterfoliage.config

import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState

fun isSnow(state: BlockState) =
    state.m_60734_() == Blocks.f_50125_ || state.m_60734_() == Blocks.f_50127_
