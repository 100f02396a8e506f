/*
 * Serves round-leaf overlay PNGs from memory as a resource pack. The map from generated id to
 * source texture is built on first use, double-checked under the pack's lock. Each PNG is made on
 * its first request by loading the source through the resource manager, cutting it round and
 * encoding it. Single files are served through m_214146_ and listings through m_8031_, and both
 * answer only for client resources in this namespace. invalidate drops both caches.
 */
package mods.betterfoliage.resource.generated

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

import mods.betterfoliage.BetterFoliage
import mods.betterfoliage.fixes.BakeColors
import mods.betterfoliage.fixes.LeafTextures
import mods.betterfoliage.util.HasLogger
import mods.betterfoliage.util.textureFile

import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.packs.PackResources
import net.minecraft.server.packs.PackType
import net.minecraft.server.packs.metadata.MetadataSectionSerializer
import net.minecraft.server.packs.metadata.pack.PackMetadataSection
import net.minecraft.server.packs.repository.Pack
import net.minecraft.server.packs.repository.PackSource
import net.minecraft.server.packs.repository.RepositorySource
import net.minecraft.server.packs.resources.IoSupplier

import org.apache.logging.log4j.Level

/**
 * A client resource pack made at run time: for each leaf texture, a round-leaf overlay PNG under
 * [namespace] at [LeafTextures.generatedId]. The overlays are made on first request and kept until
 * [invalidate].
 */
class GeneratedTexturePack(val namespace: String, val description: String) : HasLogger(), PackResources {
    /**
     * Used both as the id offered to the repository and as the value m_5542_ returns.
     */
    private val packId = "$namespace:generated"

    /** Generated sprite id to the leaf texture it is made from; null until first asked for. */
    @Volatile private var sources: Map<ResourceLocation, ResourceLocation>? = null
    /**
     * On a ConcurrentMap, getOrPut may run its builder more than once under contention, but only
     * one stored result is ever returned.
     */
    private val images = ConcurrentHashMap<ResourceLocation, ByteArray>()

    /**
     * The supplier returns this same instance each time, so the caches belong to this object.
     */
    val repositorySource = RepositorySource { onLoad ->
        onLoad.accept(Pack.m_245429_(packId, Component.m_237113_(description), true, { this },
            PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.f_10528_))
    }

    /** Drops every generated overlay, so that the next reload makes them again. */
    fun invalidate() {
        // The next request rebuilds the source map and then each PNG on demand.
        sources = null
        images.clear()
    }

    /**
     * The volatile read skips the lock once the map exists, and the second check inside the lock
     * keeps two threads from both building it.
     */
    private fun sources(): Map<ResourceLocation, ResourceLocation> = sources ?: synchronized(this) {
        sources ?: LeafTextures.augment(BetterFoliage.vanillaLeafOverlayTextures())
            .associateBy { LeafTextures.generatedId(it) }
            .also {
                // The field is assigned only after the whole map is built, so readers never see a
                // partial map.
                sources = it
                logger.log(Level.INFO, "RLFoliage generated pack: ${it.size} leaf overlays")
            }
    }

    /** The PNG of one generated sprite, or null when the sprite is not one of this pack's. */
    private fun image(sprite: ResourceLocation): ByteArray? {
        // A sprite that is not in the map gives null and is never cached.
        val source = sources()[sprite] ?: return null
        return images.getOrPut(sprite) {
            // This return leaves image with null and stores nothing, so a missing source texture
            // is looked up again on the next request.
            val resource = Minecraft.m_91087_().m_91098_().m_213713_(textureFile(source)).orElse(null) ?: return null
            ByteArrayOutputStream().also { ImageIO.write(roundLeafOverlay(BakeColors.loadImage(resource)), "png", it) }.toByteArray()
        }
    }

    /** `textures/<path>.png` of this namespace to the sprite id `<path>`. */
    private fun spriteOf(location: ResourceLocation): ResourceLocation? {
        val path = location.m_135815_()
        // For example, <namespace>:textures/block/oak_leaves.png becomes
        // <namespace>:block/oak_leaves. Another namespace, or a path that is not a PNG under
        // textures/, gives null.
        if (location.m_135827_() != namespace || !path.startsWith("textures/") || !path.endsWith(".png")) return null
        return ResourceLocation(namespace, path.removePrefix("textures/").removeSuffix(".png"))
    }

    override fun m_214146_(type: PackType, location: ResourceLocation): IoSupplier<InputStream>? {
        // Any other pack type, or a location that is not one of this pack's sprites, answers null.
        if (type != PackType.CLIENT_RESOURCES) return null
        val bytes = spriteOf(location)?.let { image(it) } ?: return null
        // Each call to the supplier opens a fresh stream over the same cached bytes, so the file
        // can be read more than once.
        return IoSupplier { ByteArrayInputStream(bytes) }
    }

    override fun m_8031_(type: PackType, namespace: String, path: String, output: PackResources.ResourceOutput) {
        if (type != PackType.CLIENT_RESOURCES || namespace != this.namespace) return
        // A listing builds every overlay not yet cached, because it calls image for each match.
        for (sprite in sources().keys) {
            val file = textureFile(sprite)
            // path is a folder such as textures, and the added slash keeps a folder like texturesx
            // from matching.
            if (!file.m_135815_().startsWith("$path/")) continue
            // Sprites whose source texture is missing are left out of the listing.
            val bytes = image(sprite) ?: continue
            output.accept(file, IoSupplier { ByteArrayInputStream(bytes) })
        }
    }

    /**
     * The namespace exists only for client resources.
     */
    override fun m_5698_(type: PackType): Set<String> = if (type == PackType.CLIENT_RESOURCES) setOf(namespace) else emptySet()

    override fun m_5542_(): String = packId

    /** The pack section only: [description], pack format 15 (1.20.1 client resources). */
    @Suppress("UNCHECKED_CAST")
    override fun <T> m_5550_(serializer: MetadataSectionSerializer<T>): T? =
        if (serializer == PackMetadataSection.f_10366_) PackMetadataSection(Component.m_237113_(description), 15) as T else null

    /**
     * There are no root-level files, so every request for one gets null.
     */
    override fun m_8017_(vararg path: String): IoSupplier<InputStream>? = null

    /**
     * There is nothing to release, since all data lives in the two maps.
     */
    override fun close() {}
}
