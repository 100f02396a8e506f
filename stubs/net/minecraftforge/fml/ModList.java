// Stand-in for Forge 47's ModList, over the loading mod list.
package net.minecraftforge.fml;

import net.minecraftforge.fml.loading.LoadingModList;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return LoadingModList.get().present.contains(modId); }
}
