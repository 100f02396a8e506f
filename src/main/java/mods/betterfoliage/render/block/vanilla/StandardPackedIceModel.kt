package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.util.Invalidator

import net.minecraft.client.resources.model.BakedModel
import net.minecraft.util.RandomSource

class StandardPackedIceModel(base: BakedModel) : SpecialRenderModel(base) {

    override fun prepare(ctx: BlockCtx, random: RandomSource): Any = TODO("(issue: icicles under packed ice)")

    companion object {
        val invalidator = Invalidator()
    }
}
