/*
 * Decides, for each block state, which replacement model (if any) wraps its baked model, and
 * offers the mod's generated resource pack to the client. When baking finishes, onModifyBaking
 * walks every state of every registered block in parallel and asks wrapIfMatch for a replacement.
 * The results are queued and then written into the bake result in one pass, and leaf matches also
 * record a LeafKey in leafKeysByBlock. Recognition goes through the is*Like predicates, tried in a
 * fixed order: leaves first, then grass, then the simpler families. When the block atlas is
 * restitched, onTextureStitchPost drops the generated pack and each model family's cached data.
 */
package mods.betterfoliage

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

import mods.betterfoliage.fixes.BakeColors
import mods.betterfoliage.fixes.DimensionFoliage
import mods.betterfoliage.fixes.DynamicLeaves
import mods.betterfoliage.fixes.LeafTextures
import mods.betterfoliage.fixes.ModelSampling
import mods.betterfoliage.render.block.vanilla.GrassKey
import mods.betterfoliage.render.block.vanilla.LeafKey
import mods.betterfoliage.render.block.vanilla.LilypadMeshes
import mods.betterfoliage.render.block.vanilla.StandardCactusModel
import mods.betterfoliage.render.block.vanilla.StandardDirtModel
import mods.betterfoliage.render.block.vanilla.StandardGrassModel
import mods.betterfoliage.render.block.vanilla.StandardLeafModel
import mods.betterfoliage.render.block.vanilla.StandardMyceliumModel
import mods.betterfoliage.render.block.vanilla.StandardNetherrackModel
import mods.betterfoliage.render.block.vanilla.StandardPackedIceModel
import mods.betterfoliage.render.block.vanilla.StandardSandModel
import mods.betterfoliage.resource.generated.GeneratedTexturePack
import mods.betterfoliage.resource.generated.excludedLeafBlocks
import mods.betterfoliage.resource.generated.leafTextureExists
import mods.betterfoliage.util.Atlas
import mods.betterfoliage.util.HasLogger
import mods.betterfoliage.util.directionsAndNull

import net.minecraft.client.renderer.block.BlockModelShaper
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.packs.PackType
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.GrassBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.client.event.ModelEvent
import net.minecraftforge.client.event.TextureStitchEvent
import net.minecraftforge.event.AddPackFindersEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.registries.ForgeRegistries

import org.apache.logging.log4j.Level

/**
 * The single mod object: recognises foliage-like blocks and wraps their baked models
 * with the mod's replacement models.
 */
object BetterFoliage : HasLogger() {

    /** The resource pack carrying RLFoliage's generated block assets (leaf overlays). */
    val generatedPack = GeneratedTexturePack("betterfoliage", "RLFoliage generated assets")

    /** Registers the generated pack as a client resource source. */
    @SubscribeEvent
    fun onAddPackFinders(event: AddPackFindersEvent) {
        // Any other pack type is ignored, so the generated assets are offered only as client
        // resources.
        if (event.packType == PackType.CLIENT_RESOURCES) {
            event.addRepositorySource(generatedPack.repositorySource)
        }
    }

    /** The stock leaf blocks. */
    val vanillaLeafBlocks: Set<Block> = setOfNotNull(
        Blocks.f_50050_, Blocks.f_50051_, Blocks.f_50052_, Blocks.f_50053_,
        Blocks.f_50054_, Blocks.f_50055_, Blocks.f_220838_, Blocks.f_152470_,
        Blocks.f_152471_, Blocks.f_271115_
    )

    /** Leaf key of every block whose model was wrapped as a leaf in the latest bake. */
    val leafKeysByBlock = ConcurrentHashMap<Block, LeafKey>()

    /** Modded leaf blocks that are present in the registry. */
    val moddedLeafBlocks: Set<Block> by lazy {
        // Evaluated on first access and fixed after that. modBlock drops ids that are not
        // registered, so the set holds only blocks actually present, and is empty when none are.
        // First access must therefore come after blocks are registered.
        setOfNotNull(
            modBlock("traverse", "fir_leaves"),
            modBlock("traverse", "brown_autumnal_leaves"),
            modBlock("traverse", "orange_autumnal_leaves"),
            modBlock("traverse", "red_autumnal_leaves"),
            modBlock("traverse", "yellow_autumnal_leaves"),
            modBlock("defiled_lands_preborn", "tenebra_leaves")
        )
    }

    /**
     * Same lazy, registry-filtered pattern as the leaf set, here with a single candidate id; the
     * set is empty when that id is not registered.
     */
    val moddedGrassBlocks: Set<Block> by lazy {
        setOfNotNull(modBlock("defiled_lands_preborn", "defiled_grass_block"))
    }

    /**
     * Lazy single-candidate set, empty when the id is absent; only isDirtLike reads it.
     */
    val moddedDirtBlocks: Set<Block> by lazy {
        setOfNotNull(modBlock("defiled_lands_preborn", "defiled_dirt"))
    }

    /**
     * Lazy single-candidate set, read by isSandLike alongside its two stock-block checks.
     */
    val moddedSandBlocks: Set<Block> by lazy {
        setOfNotNull(modBlock("defiled_lands_preborn", "defiled_sand"))
    }

    // --- resource pack ---

    /** Textures of the stock leaf blocks that exist as leaf textures. */
    fun vanillaLeafOverlayTextures(): List<ResourceLocation> =
        vanillaLeafBlocks.mapNotNull { block ->
            val key = ForgeRegistries.BLOCKS.getKey(block) ?: return@mapNotNull null
            // Stock blocks only, so the namespace is fixed as minecraft and the texture name is
            // built under block/ from the block's registry key.
            val location = ResourceLocation("minecraft", "block/" + key.m_135815_())
            // Blocks without a matching leaf texture are dropped by mapNotNull rather than
            // failing, so the list may be shorter than vanillaLeafBlocks.
            location.takeIf { leafTextureExists(it) }
        }

    /** The generated overlay sprite id of one leaf texture. */
    fun leafOverlaySprite(texture: ResourceLocation): ResourceLocation = LeafTextures.generatedId(texture)

    /** The registered block with the given id, or null when it is missing (air). */
    internal fun modBlock(modId: String, path: String): Block? =
        ForgeRegistries.BLOCKS.getValue(ResourceLocation(modId, path))?.takeIf { it !== Blocks.f_50016_ }

    // --- shape data ---

    fun isLeafLike(state: BlockState): Boolean = DimensionFoliage.isLeaf(
        state.m_60734_() in vanillaLeafBlocks || state.m_60734_() in moddedLeafBlocks,
        state)

    /**
     * The base flag covers GrassBlock subclasses, one specific stock block and the modded grass
     * set; the final answer comes from DimensionFoliage.isGrass, which receives that flag together
     * with the state.
     */
    fun isGrassLike(state: BlockState): Boolean = DimensionFoliage.isGrass(
        (state.m_60734_() is GrassBlock) ||
            state.m_60734_() == Blocks.f_50599_ || state.m_60734_() in moddedGrassBlocks,
        state)

    /**
     * Unlike leaf and grass, the remaining predicates are decided here alone, by identity with a
     * stock block or by membership in a modded set.
     */
    fun isDirtLike(state: BlockState): Boolean =
        state.m_60734_() == Blocks.f_50493_ || state.m_60734_() in moddedDirtBlocks
    fun isSandLike(state: BlockState): Boolean =
        state.m_60734_() == Blocks.f_49992_ || state.m_60734_() == Blocks.f_49993_ ||
            state.m_60734_() in moddedSandBlocks
    /**
     * Each of these four matches exactly one stock block.
     */
    fun isMyceliumLike(state: BlockState): Boolean = state.m_60734_() == Blocks.f_50195_
    fun isNetherrackLike(state: BlockState): Boolean = state.m_60734_() == Blocks.f_50134_
    fun isCactusLike(state: BlockState): Boolean = state.m_60734_() == Blocks.f_50128_
    fun isPackedIceLike(state: BlockState): Boolean = state.m_60734_() == Blocks.f_50354_


    // --- event wiring ---

    /** Drops the generated pack and all cached model data once the block atlas is restitched. */
    @SubscribeEvent
    fun onTextureStitchPost(event: TextureStitchEvent.Post) {
        // Other atlases are ignored, so restitching them leaves every cache intact.
        if (event.atlas.m_118330_() != Atlas.BLOCKS.resourceId) return
        generatedPack.invalidate()
        // Each wrapped model family, plus the lilypad meshes, has its own invalidator. A new
        // family needs a line here too, or its cache survives the restitch.
        StandardLeafModel.invalidator.invalidate()
        StandardGrassModel.invalidator.invalidate()
        StandardDirtModel.invalidator.invalidate()
        StandardSandModel.invalidator.invalidate()
        StandardMyceliumModel.invalidator.invalidate()
        LilypadMeshes.invalidator.invalidate()
        StandardNetherrackModel.invalidator.invalidate()
        StandardCactusModel.invalidator.invalidate()
        StandardPackedIceModel.invalidator.invalidate()
    }

    /**
     * Wraps every block-state model whose family the mod recognises, then logs how many
     * models were wrapped.
     */
    @SubscribeEvent
    fun onModifyBaking(event: ModelEvent.ModifyBakingResult) {
        // Both are cleared before matching, so blocks that are not wrapped in this bake keep no
        // data from an earlier one.
        leafKeysByBlock.clear()
        DynamicLeaves.clearOriginalModels()
        val models = event.models
        // A concurrent queue, because the parallel matching below adds to it from several threads.
        val wraps = ConcurrentLinkedQueue<Wrap>()
        // Every state of every registered block, not only recognised ones; wrapIfMatch does the
        // filtering.
        val states = ForgeRegistries.BLOCKS.values.flatMap { it.m_49965_().m_61056_() }
        // Matching runs in parallel; replacements are collected and written back afterwards.
        BakeColors.forEach(states.parallelStream()) { state: BlockState ->
            val loc = BlockModelShaper.m_110895_(state)
            // States whose model location has no entry in the bake result are skipped.
            val model = models[loc] ?: return@forEach
            val replacement = wrapIfMatch(state, model) ?: return@forEach
            // isVanillaLeaf is captured here only for the log summary below.
            wraps.add(Wrap(loc, replacement, state.m_60734_() in vanillaLeafBlocks))
        }

        // Written back on the calling thread after matching ends, so the models map is not changed
        // while the parallel pass still reads it.
        wraps.forEach {
            models[it.loc] = it.model
        }
        logger.log(Level.INFO, "RLFoliage wrapped ${wraps.size} block models")

        val vanillaLeafStates = vanillaLeafBlocks.flatMap { it.m_49965_().m_61056_() }
        // Counted after write-back. A stock leaf state counts as missing only when its location
        // has no entry at all: for example, 40 states with 2 unmapped give 40 seen and 2 missing.
        val leafStatesMissingModel = vanillaLeafStates.count { models[BlockModelShaper.m_110895_(it)] == null }
        // Counts queued wraps, one per state, so states sharing a model location are each counted.
        val leafStatesWrapped = wraps.count { it.isVanillaLeaf }
        logger.log(Level.INFO,
            "RLFoliage leaves: ${vanillaLeafStates.size} states seen, $leafStatesMissingModel" +
                " missing a model in the bake result, $leafStatesWrapped wrapped")

        // Only the leaf count filters by namespace; the other three sets are reported whole, since
        // each holds a single candidate from that namespace.
        logger.log(Level.INFO,
            "RLFoliage defiled lands: " +
                "leaves=${moddedLeafBlocks.count {
                    ForgeRegistries.BLOCKS.getKey(it)?.m_135827_() == "defiled_lands_preborn"
                }} " +
                "grass=${moddedGrassBlocks.size} " +
                "dirt=${moddedDirtBlocks.size} " +
                "sand=${moddedSandBlocks.size}")
    }

    // --- model wrapping ---

    internal data class Wrap(
        val loc: ResourceLocation, val model: BakedModel, val isVanillaLeaf: Boolean
    )

    /** The replacement model for one block state, or null when the state is not recognised. */
    internal fun wrapIfMatch(state: BlockState, model: BakedModel): BakedModel? {
        /**
         * Leaf matching runs first and returns early, so a state that yields a leaf key never
         * reaches the grass or other checks.
         */
        val leafKey = leafKeyFor(state, model)
        if (leafKey != null) {
            // Keyed by block, so for a block with several states the key left behind is the one
            // from whichever state the parallel pass handles last.
            leafKeysByBlock[state.m_60734_()] = leafKey
            return DimensionFoliage.wrapLeaf(model, leafKey, state)
        }
        return when {
            isGrassLike(state) -> {
                // A grass state whose model has no quads is left unwrapped, instead of falling
                // through to the later checks.
                val (texture, tint) = sampleTextureAndTint(model, state) ?: return null
                StandardGrassModel(model, GrassKey(texture, tint, StandardGrassModel.colorFor(texture)))
            }
            // The remaining branches are tried top to bottom and the first match wins; none of
            // them needs sampling.
            isDirtLike(state) -> StandardDirtModel(model)
            isSandLike(state) -> StandardSandModel(model)
            isMyceliumLike(state) -> StandardMyceliumModel(model)
            isNetherrackLike(state) -> StandardNetherrackModel(model)
            isCactusLike(state) -> StandardCactusModel(model)
            isPackedIceLike(state) -> StandardPackedIceModel(model)
            else -> null
        }
    }

    /**
     * The texture and tint index of a model state: taken from the first up quad, else the first
     * tinted quad, else any quad; null when the model has no quads.
     */
    private fun sampleTextureAndTint(model: BakedModel, state: BlockState): Pair<ResourceLocation, Int>? {
        // Local helper that only forwards to ModelSampling.quads, keeping the calls below short.
        fun quadsFor(model: BakedModel, state: BlockState, random: RandomSource, direction: Direction?): List<BakedQuad> =
            ModelSampling.quads(model, state, random, direction)

        // A fixed seed makes sampling repeatable from one bake to the next.
        val random = RandomSource.m_216335_(42L)
        val upQuad = quadsFor(model, state, random, Direction.UP).firstOrNull()
        // A lazy sequence over directionsAndNull, so the tinted search stops at its first hit. It
        // is walked again from the start only when neither an up quad nor a tinted quad was found.
        val allQuads = directionsAndNull.asSequence().flatMap { quadsFor(model, state, random, it).asSequence() }
        // A tint index other than -1 counts as tinted here.
        val tintedQuad = allQuads.firstOrNull { it.m_111305_() != -1 }
        // Example: with no up quad, an untinted first side quad and a tinted second one, the
        // second is chosen; with no quads at all the result is null.
        val quad = upQuad ?: tintedQuad ?: allQuads.firstOrNull() ?: return null
        // The texture location reached from the chosen quad is paired with that quad's tint index,
        // which may be -1.
        return quad.m_173410_().m_245424_().m_246162_() to quad.m_111305_()
    }

    /** The leaf key of one leaf state, or null when the state is not handled as a leaf. */
    private fun leafKeyFor(state: BlockState, model: BakedModel): LeafKey? {
        // Leaf litter states are rejected before any other check, even when their block is a stock
        // leaf.
        if (DimensionFoliage.isLeafLitter(state)) return null
        val isVanilla = state.m_60734_() in vanillaLeafBlocks
        // Modded blocks must pass three registry-id filters in turn; stock leaf blocks skip them
        // all.
        if (!isVanilla) {
            // A block without a registry key is never treated as a leaf.
            val key = ForgeRegistries.BLOCKS.getKey(state.m_60734_()) ?: return null
            if (LeafTextures.isExcludedLeafNamespace(key)) return null
            if (!LeafTextures.isLeafCandidate(key)) return null
            if (key in excludedLeafBlocks) return null
        }
        // A leaf candidate whose model has no quads gets no key, so in wrapIfMatch it falls
        // through to the grass and other checks.
        val (texture, tint) = sampleTextureAndTint(model, state) ?: return null
        // Both colours are derived from the sampled texture only, not from the state.
        return LeafKey(
            texture, tint,
            StandardLeafModel.colorFor(texture),
            StandardLeafModel.particleColorFor(texture)
        )
    }
}
