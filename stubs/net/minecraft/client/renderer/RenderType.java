// Stand-in for Minecraft 1.20.1's RenderType (chunk layers only), with Forge's getChunkLayerId.
package net.minecraft.client.renderer;

import java.util.List;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid", 0), CUTOUT_MIPPED = new RenderType("cutout_mipped", 1),
            CUTOUT = new RenderType("cutout", 2), TRANSLUCENT = new RenderType("translucent", 3), TRIPWIRE = new RenderType("tripwire", 4);
    private static final List<RenderType> CHUNK_LAYERS = List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT, TRIPWIRE);

    private final String name;
    private final int chunkLayerId;

    private RenderType(String name, int chunkLayerId) { this.name = name; this.chunkLayerId = chunkLayerId; }

    public static RenderType m_110451_() { return SOLID; }
    public static RenderType m_110457_() { return CUTOUT_MIPPED; }
    public static RenderType m_110463_() { return CUTOUT; }
    public static RenderType m_110466_() { return TRANSLUCENT; }
    public static List<RenderType> m_110506_() { return CHUNK_LAYERS; }

    public int getChunkLayerId() { return chunkLayerId; }

    /**
     * Gives the bare name; the game's composite render types print it wrapped with their state, as
     * RenderType[name:state].
     */
    @Override public String toString() { return name; }
}
