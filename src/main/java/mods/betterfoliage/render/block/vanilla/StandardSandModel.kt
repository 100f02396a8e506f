/*
 * Rolls each of the six faces of a sand block for coral and keeps the faces whose roll and
 * neighbour checks pass. Each kept face is encoded as face ordinal * 64 + a variant, and meshes
 * decodes these numbers by indexing one flat, face-major list of 6 x 64 crust-and-tuft pairs.
 */
package mods.betterfoliage.render.block.vanilla

import java.util.Random

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.config.config
import mods.betterfoliage.model.Quad
import mods.betterfoliage.model.tuftModels
import mods.betterfoliage.util.Double3
import mods.betterfoliage.util.Int3
import mods.betterfoliage.util.Invalidator
import mods.betterfoliage.util.LazyInvalidatable
import mods.betterfoliage.util.allDirections
import mods.betterfoliage.util.rot

import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Blocks

/**
 * Sand with coral (a crust and a tuft, one of 64 variants) on the faces that touch deep water. Render data:
 * per coral face, face ordinal * 64 + variant.
 */
class StandardSandModel(base: BakedModel) : TuftLayerModel(base) {

    override fun prepare(ctx: BlockCtx, random: RandomSource): Any {
        val coral = config.coral
        if (!coral.enabled(random)) return Unit
        // The chance roll comes first, so every face draws one number even when its neighbour
        // fails, and a passing face draws a second number for its variant. With chance 32, a face
        // passes the roll half the time. Unless shallowWater is set, the block one above the
        // neighbour must also fail m_60795_.
        return allDirections.filter { face ->
            random.m_188503_(64) < coral.chance.value && ctx.state(face).m_60713_(Blocks.f_49990_) &&
                (coral.shallowWater.value || !ctx.state(Int3(face) + Int3(0, 1, 0)).m_60795_())
        }.map { it.ordinal * 64 + random.m_188503_(64) }
    }

    /**
     * Face 2 with variant 5 is stored as 133, which is the same position in coralMeshes because
     * that list holds 64 entries per face. Each entry expands to its crust mesh and then its tuft
     * mesh.
     */
    override fun meshes(renderData: Any?) = (renderData as? List<*>)?.flatMap { coralMeshes[it as Int] } ?: emptyList()

    companion object {
        val invalidator = Invalidator()

        /** Per face and variant: the crust, lifted off the face by up to vOffset, and the tuft. */
        private val coralMeshes by LazyInvalidatable(invalidator) {
            val coral = config.coral
            // The seed is fixed, so every rebuild gives the same crust heights.
            val random = Random(64L)
            val half = coral.crustSize.value / 2
            // Each crust is turned by rot(WEST) and raised by 0.5 plus a random 0 to vOffset,
            // which places it on the top face before litMeshes turns it to each face.
            val crusts = List(64) {
                listOf(Quad.verticalRectangle(-half, 0.0, half, 0.0, -half, half).rotate(rot(Direction.WEST)).move(Double3(0.0, 0.5 + random.nextDouble() * coral.vOffset.value, 0.0)))
            }
            // size is passed as the size, the minimum height and the maximum height, so every
            // coral tuft has the same height.
            val tufts = tuftModels(coral.size.value, coral.size.value, coral.size.value, coral.hOffset.value)
            // zip pairs crust i with tuft i and stops at the shorter list. The face * 64 + variant
            // indexing holds only while each face yields 64 pairs.
            allDirections.flatMap { face -> litMeshes(crusts, "better_crust", face).zip(litMeshes(tufts, "better_coral", face)) { crust, tuft -> listOf(crust, tuft) } }
        }
    }
}
