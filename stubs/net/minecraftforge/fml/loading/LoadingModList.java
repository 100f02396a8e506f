// Stand-in for Forge 47's LoadingModList: the ids of the other mods present (none by default;
// the host can name some before the mod loads).
package net.minecraftforge.fml.loading;

import java.util.HashSet;
import java.util.Set;

public class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();

    public final Set<String> present = new HashSet<>(Set.of("minecraft", "forge", "betterfoliage"));

    public static LoadingModList get() { return INSTANCE; }

    /** The mod's file info, or null when it is not present (the stand-in answers with the id). */
    public Object getModFileById(String modId) { return present.contains(modId) ? modId : null; }
}
