// Stand-in for Forge 47's ChunkRenderTypeSet: an ordered set of chunk layers.
package net.minecraftforge.client;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Comparator;

import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    /**
     * Ordered and deduplicated by chunk layer id; Forge refuses render types that are not chunk
     * layers, which this set accepts.
     */
    private final TreeSet<RenderType> layers = new TreeSet<>(Comparator.comparingInt(RenderType::getChunkLayerId));

    private ChunkRenderTypeSet(Collection<RenderType> layers) { this.layers.addAll(layers); }

    public static ChunkRenderTypeSet of(RenderType... layers) { return new ChunkRenderTypeSet(List.of(layers)); }
    public static ChunkRenderTypeSet of(Collection<RenderType> layers) { return new ChunkRenderTypeSet(layers); }
    public static ChunkRenderTypeSet none() { return of(); }

    public static ChunkRenderTypeSet union(ChunkRenderTypeSet... sets) {
        var result = new ChunkRenderTypeSet(List.of());
        for (var set : sets) result.layers.addAll(set.layers);
        return result;
    }

    public boolean isEmpty() { return layers.isEmpty(); }
    public boolean contains(RenderType layer) { return layers.contains(layer); }
    public List<RenderType> asList() { return List.copyOf(layers); }
    @Override public Iterator<RenderType> iterator() { return layers.iterator(); }
    @Override public String toString() { return layers.toString(); }
}
