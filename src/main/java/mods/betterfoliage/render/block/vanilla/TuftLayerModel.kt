/*
 * Shared machinery for blocks that add small extra meshes. Subclasses compute render data and map
 * it to meshes. This class reports the extra tufts layer, adds the baked quads to unculled model
 * queries, and gives quad/lighter pairs to the lit render path. litMeshes builds those meshes for
 * one face by turning, texturing and baking template models.
 */
package mods.betterfoliage.render.block.vanilla

import mods.betterfoliage.model.HalfBakedQuad
import mods.betterfoliage.model.Quad
import mods.betterfoliage.model.RENDER_DATA
import mods.betterfoliage.model.SpecialRenderModel
import mods.betterfoliage.model.bake
import mods.betterfoliage.render.lighting.LightingPreferredFace
import mods.betterfoliage.render.lighting.VanillaVertexLighter
import mods.betterfoliage.render.pipeline.Layers
import mods.betterfoliage.util.Atlas
import mods.betterfoliage.util.Rotation
import mods.betterfoliage.util.rot

import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.model.data.ModelData

/**
 * A model that adds, in [Layers.tufts], the meshes that [meshes] selects from a block's render data: their
 * baked quads go after the base's quads of the unculled query (the base's own quads only where it is drawn in
 * that layer), and each quad is lit by its mesh's lighter.
 */
abstract class TuftLayerModel(base: BakedModel) : SpecialRenderModel(base) {

    /** The meshes one block's render data asks for (none for Unit or dry data). */
    abstract fun meshes(renderData: Any?): List<LitMesh>

    /**
     * The layer is requested only when meshes yields something, so a netherrack block with Unit
     * data adds no layer.
     */
    override fun extraRenderTypes(renderData: Any): Set<RenderType> = if (meshes(renderData).isEmpty()) emptySet() else setOf(Layers.tufts)

    /**
     * Each half-baked quad is paired with its mesh's lighter for CustomLayerRenderer, and other
     * layers get nothing.
     */
    override fun lit(renderData: Any?, layer: RenderType) = if (layer == Layers.tufts) meshes(renderData).flatMap { it.lit } else emptyList()

    /**
     * Meshes are added only to the null-side query, so they appear once per block rather than once
     * per culled side. With a null state, the base is always asked.
     */
    override fun getQuads(state: BlockState?, side: Direction?, random: RandomSource, data: ModelData, layer: RenderType?): List<BakedQuad> {
        // The base is drawn in its own layers only, not again in the tufts layer.
        val quads = if (layer == Layers.tufts && state != null && !base.getRenderTypes(state, random, data).contains(layer)) emptyList()
            else base.getQuads(state, side, random, data, layer)
        // Render data comes from ModelData under RENDER_DATA, and a missing entry reaches meshes
        // as null, which every subclass here maps to no meshes.
        val meshes = if (side == null && layer == Layers.tufts) meshes(data.get(RENDER_DATA)) else emptyList()
        // With no meshes, the base list is returned as it is.
        return if (meshes.isEmpty()) quads else quads + meshes.flatMap { it.baked }
    }
}

/** The baked quads of one mesh, and each quad with its lighter. */
class LitMesh(quads: List<HalfBakedQuad>, lighter: VanillaVertexLighter) {
    /**
     * Both lists are built once, in quad order: baked feeds getQuads and lit feeds lit(). All
     * quads share the one lighter.
     */
    val baked = quads.map { it.baked }
    val lit = quads.map { it to lighter }
}

/**
 * [models] (standing on the top face) turned to stand on [face], textured in turn with the sprites
 * `betterfoliage:blocks/<sprite>_0` and `_1`, baked, and lit from [face].
 */
fun litMeshes(models: List<List<Quad>>, sprite: String, face: Direction): List<LitMesh> {
    // The candidates are tried in order, and first keeps the one that sends UP to face. For
    // example, rot(NORTH) sends UP (0,1,0) to (1,0,0), EAST, and the doubled rot(NORTH) sends UP
    // to DOWN. Together the six candidates reach all six faces, so first finds a match for every
    // face.
    val turn = listOf(Rotation.IDENTITY, rot(Direction.NORTH) * 2, rot(Direction.NORTH), rot(Direction.SOUTH), rot(Direction.EAST), rot(Direction.WEST))
        .first { it.rotate(Direction.UP) == face }
    // Two sprites, _0 and _1, alternate by model index, so even-indexed models use _0.
    val sprites = (0 until 2).map { Atlas.BLOCKS[ResourceLocation("betterfoliage", "blocks/${sprite}_$it")] }
    val lighter = LightingPreferredFace(face)
    // The result keeps the order of models, which the variant numbers of the subclasses index
    // into.
    return models.mapIndexed { idx, model -> LitMesh(bake(model.map { it.rotate(turn).sprite(sprites[idx % 2]) }, false, false), lighter) }
}
