/*
 * Per-block AO state. reset points it at a block, and fillLightData lets AmbientSamples compute a
 * face into aoData, using the scratch center, sides and corners. reset must run before any fill,
 * since world is lateinit.
 */
package mods.betterfoliage.render.lighting

import mods.betterfoliage.fixes.AmbientSamples

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.BlockAndTintGetter

/**
 * Smooth (ambient occlusion) light of one block, face by face: [fillLightData] fills the 4 corner slots of a
 * face in [aoData] once per [reset].
 */
class VanillaAoCalculator {
    lateinit var world: BlockAndTintGetter
    var blockPos: BlockPos = BlockPos.f_121853_
    var lightPos: BlockPos = BlockPos.f_121853_

    /**
     * 24 slots, four per face, addressed through AoSideHelper.aoIndex.
     */
    val aoData = Array(24) { LightingData() }
    /**
     * One flag per face ordinal. reset clears all six, and a true entry makes fillLightData skip
     * that face.
     */
    val isValid = BooleanArray(6)

    private val samples = AmbientSamples()
    /**
     * Scratch records handed to calculate and reused for every face.
     */
    private val center = LightingData()
    private val sides = Array(4) { LightingData() }
    private val corners = Array(4) { LightingData() }

    /** Starts on the block at [pos]: every face is computed afresh (and the block's surroundings read again). */
    fun reset(world: BlockAndTintGetter, pos: BlockPos) {
        this.world = world
        blockPos = pos
        lightPos = pos
        isValid.fill(false)
        // Clearing samples drops everything read around the previous block.
        samples.clear()
    }

    /** Fills the AO slots of [face] unless they are already valid; a null [knownFullBlock] asks the level. */
    fun fillLightData(face: Direction, knownFullBlock: Boolean?) {
        if (!isValid[face.ordinal]) samples.calculate(this, face, knownFullBlock, center, sides, corners)
    }
}
