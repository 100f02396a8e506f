/*
 * Shares one average-colour cache across all elements of a bake stream, so a texture's average HSB
 * is computed once per stream rather than once per model. forEach installs the stream's cache in a
 * thread-local around each element's bake call. average uses that cache when one is installed and
 * computes directly otherwise. loadImage decodes an image resource.
 */
package mods.betterfoliage.fixes;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import mods.betterfoliage.model.HSB;
import mods.betterfoliage.util.SpritesKt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Caches average sprite colors for the duration of a bake stream, so each texture is only analysed once.
 */
public final class BakeColors {

    /**
     * Thread-local so the cache is visible to bake code on whichever thread runs an element; the
     * maps are concurrent because one map is shared by every thread working on the same stream.
     */
    private static final ThreadLocal<ConcurrentHashMap<ResourceLocation, HSB>> SCOPES = new ThreadLocal<>();

    private BakeColors() {
    }

    public static <T> void forEach(Stream<T> models, Consumer<? super T> bake) {
        ConcurrentHashMap<ResourceLocation, HSB> cache = new ConcurrentHashMap<>();
        models.forEach(model -> {
            // The previous scope is restored afterwards, so nested forEach calls on one thread do
            // not lose the outer cache, and the thread-local is removed when there was none.
            ConcurrentHashMap<ResourceLocation, HSB> previous = SCOPES.get();
            SCOPES.set(cache);
            try {
                bake.accept(model);
            } finally {
                if (previous == null) {
                    SCOPES.remove();
                } else {
                    SCOPES.set(previous);
                }
            }
        });
    }

    public static HSB average(ResourceLocation id) {
        ConcurrentHashMap<ResourceLocation, HSB> cache = SCOPES.get();
        // Outside any forEach scope nothing is cached and each call recomputes the average.
        return cache == null ? SpritesKt.getAverageHSB(id) : cache.computeIfAbsent(id, SpritesKt::getAverageHSB);
    }

    public static BufferedImage loadImage(Resource resource) throws IOException {
        // try-with-resources closes the resource stream even when ImageIO.read throws.
        try (InputStream input = resource.m_215507_()) {
            return ImageIO.read(input);
        }
    }
}
