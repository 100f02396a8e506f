/*
 * Base for the mod's wrapping block models. For each block, Forge first asks getModelData, which
 * hands off to FoliageModelData.prepare to record the per-block decision. getRenderTypes then gets
 * its layers from FoliageModelData.layers, and the subclass's getQuads and lit read the stored
 * decision back. Any call not overridden here goes to the wrapped base model through
 * BakedModelWrapper.
 */
package mods.betterfoliage.model

import mods.betterfoliage.chunk.BlockCtx
import mods.betterfoliage.fixes.FoliageModelData
import mods.betterfoliage.render.lighting.VanillaVertexLighter

import net.minecraft.client.renderer.RenderType
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.BlockPos
import net.minecraft.util.RandomSource
import net.minecraft.world.level.BlockAndTintGetter
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.ChunkRenderTypeSet
import net.minecraftforge.client.model.BakedModelWrapper
import net.minecraftforge.client.model.data.ModelData
import net.minecraftforge.client.model.data.ModelProperty

/** The model-data slot holding what a special model's [SpecialRenderModel.prepare] decided for a block. */
val RENDER_DATA = ModelProperty<Any>()

/**
 * A wrapper of a block's baked model that adds the mod's geometry. Per block, [prepare] picks the render
 * data (stored in the model data under [RENDER_DATA]); the subclass's getQuads adds the baked extra quads,
 * [lit] gives the same quads with their lighters for the Forge light pipeline path.
 */
abstract class SpecialRenderModel(val base: BakedModel) : BakedModelWrapper<BakedModel>(base) {

    /** The render data of one block (Unit when nothing is added). */
    abstract fun prepare(ctx: BlockCtx, random: RandomSource): Any

    /** Render types needed beyond the base model's for this render data. */
    open fun extraRenderTypes(renderData: Any): Set<RenderType> = emptySet()

    /** The extra quads of one layer, each with the lighter that lights it. */
    open fun lit(renderData: Any?, layer: RenderType): List<Pair<HalfBakedQuad, VanillaVertexLighter>> = emptyList()

    // The model data returned here replaces the incoming data for this block. The later
    // getRenderTypes and getQuads calls receive it.
    override fun getModelData(level: BlockAndTintGetter, pos: BlockPos, state: BlockState, modelData: ModelData): ModelData =
        FoliageModelData.prepare(this, level, pos, state, modelData)

    // The block's model data is passed on, so the chosen layers can follow the render data that
    // prepare stored.
    override fun getRenderTypes(state: BlockState, rand: RandomSource, data: ModelData): ChunkRenderTypeSet =
        FoliageModelData.layers(this, state, rand, data)
}
