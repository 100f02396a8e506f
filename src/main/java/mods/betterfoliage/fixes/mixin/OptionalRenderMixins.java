/*
 * Mixin config plugin that filters the optional mixins by which mods are in the loading list;
 * every mixin it does not name is always applied, and the plugin adds no mixins, targets or class
 * changes of its own.
 */
package mods.betterfoliage.fixes.mixin;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies the Embeddium, Oculus and Windblown mixins only when the mods they
 * target are loaded.
 */
public final class OptionalRenderMixins implements IMixinConfigPlugin {

    @Override public void onLoad(String mixinPackage) {}

    /**
     * Null keeps the config's own refmap setting.
     */
    @Override public String getRefMapperConfig() { return null; }

    @Override public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (mixinClassName.endsWith(".OculusLeafLightingMixin")) {
            LoadingModList loadingMods = LoadingModList.get();
            // With no loading list yet available the optional mixin is skipped rather than applied
            // blindly.
            return loadingMods != null
                    && loadingMods.getModFileById("embeddium") != null
                    && loadingMods.getModFileById("oculus") != null;
        }

        // The foliage mixins need only Embeddium, while the wind mesh mixin also needs Windblown.
        boolean foliageMixin = mixinClassName.endsWith(".EmbeddiumFoliageMixin")
                || mixinClassName.endsWith(".EmbeddiumFoliageLightingMixin");
        // Any other mixin, for example FallingLeafParticleMixin, is always applied.
        if (!foliageMixin && !mixinClassName.endsWith(".EmbeddiumWindMeshMixin")) return true;

        LoadingModList loadingMods = LoadingModList.get();
        // For a foliage mixin the || short-circuits, so Windblown is checked only for the wind
        // mesh mixin.
        return loadingMods != null
                && loadingMods.getModFileById("embeddium") != null
                && (foliageMixin || loadingMods.getModFileById("windblown") != null);
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    /**
     * Null adds no mixins beyond those listed in the config.
     */
    @Override public List<String> getMixins() { return null; }

    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
