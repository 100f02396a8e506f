/*
 * Detects client config changes that alter baked meshes and rebuilds them on the client thread. A
 * shared DIRTY flag is raised in two ways: by changed(), when a caller reports differing old and
 * new values, or by onReloading, when the snapshot of mesh-relevant settings differs from the one
 * taken at onLoading. clientTick polls the flag at the END phase and calls apply, which clears it
 * and invalidates each foliage model's cached meshes.
 */
package mods.betterfoliage.fixes;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import mods.betterfoliage.render.block.vanilla.LilypadMeshes;
import mods.betterfoliage.render.block.vanilla.StandardCactusModel;
import mods.betterfoliage.render.block.vanilla.StandardDirtModel;
import mods.betterfoliage.render.block.vanilla.StandardGrassModel;
import mods.betterfoliage.render.block.vanilla.StandardLeafModel;
import mods.betterfoliage.render.block.vanilla.StandardMyceliumModel;
import mods.betterfoliage.render.block.vanilla.StandardNetherrackModel;
import mods.betterfoliage.render.block.vanilla.StandardPackedIceModel;
import mods.betterfoliage.render.block.vanilla.StandardSandModel;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class ConfigRefresh {
    /**
     * Atomic so that changed and apply can run outside the class lock; getAndSet in apply consumes
     * each raise exactly once.
     */
    private static final AtomicBoolean DIRTY = new AtomicBoolean();
    /**
     * Baseline snapshot, replaced on every loading and reloading of this mod's client config and
     * touched only inside the synchronized handlers.
     */
    private static Map<String, Object> meshSettings;

    private ConfigRefresh() {}

    /**
     * Objects.equals treats two nulls as equal, so changed(null, null) or changed(3, 3) leaves the
     * flag alone, while changed(null, 3) raises it.
     */
    public static void changed(Object oldValue, Object newValue) {
        if (!Objects.equals(oldValue, newValue)) DIRTY.set(true);
    }

    static synchronized void onLoading(ModConfigEvent.Loading event) {
        if (isClientConfig(event.getConfig())) meshSettings = meshSettings(event.getConfig());
    }

    static synchronized void onReloading(ModConfigEvent.Reloading event) {
        if (!isClientConfig(event.getConfig())) return;
        var changed = meshSettings(event.getConfig());
        // If a reload arrives before any loading, meshSettings is still null and equals returns
        // false, so the flag is raised. A change confined to the excluded keys yields an equal
        // snapshot and no rebuild.
        if (!changed.equals(meshSettings)) DIRTY.set(true);
        meshSettings = changed;
    }

    static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && DIRTY.get()) apply();
    }

    private static boolean isClientConfig(ModConfig config) {
        return config.getType() == ModConfig.Type.CLIENT && config.getModId().equals("betterfoliage");
    }

    // Snapshot of all settings that affect baked meshes; particle settings are excluded.
    private static Map<String, Object> meshSettings(ModConfig config) {
        var result = new LinkedHashMap<String, Object>();
        for (CommentedConfig.Entry entry: config.getConfigData().entrySet()) {
            if (entry.getKey().equals("fallingLeaves") || entry.getKey().equals("risingSoul")) continue;
            result.put(entry.getKey(), immutableValue(entry.getValue()));
        }
        return result;
    }

    private static Object immutableValue(Object value) {
        if (value instanceof UnmodifiableConfig config) {
            var result = new LinkedHashMap<String, Object>();
            // Nested configs are copied recursively into LinkedHashMaps and lists are mapped
            // element by element, so snapshot comparison is plain map and list equality, which
            // ignores key order; other values are kept as they are.
            for (UnmodifiableConfig.Entry entry: config.entrySet()) result.put(entry.getKey(), immutableValue(entry.getValue()));
            return result;
        }
        if (value instanceof List<?> list) return list.stream().map(ConfigRefresh::immutableValue).toList();
        return value;
    }

    public static void apply() {
        // When apply is called directly it also resets the flag, so the next tick does not repeat
        // the work.
        if (!DIRTY.getAndSet(false)) return;
        StandardLeafModel.Companion.getInvalidator().invalidate();
        StandardGrassModel.Companion.getInvalidator().invalidate();
        StandardDirtModel.Companion.getInvalidator().invalidate();
        StandardSandModel.Companion.getInvalidator().invalidate();
        StandardMyceliumModel.Companion.getInvalidator().invalidate();
        LilypadMeshes.INSTANCE.getInvalidator().invalidate();
        StandardNetherrackModel.Companion.getInvalidator().invalidate();
        StandardCactusModel.Companion.getInvalidator().invalidate();
        StandardPackedIceModel.Companion.getInvalidator().invalidate();

        var minecraft = Minecraft.m_91087_();
        // m_109818_ is called on f_91060_ only when f_91073_ is non-null; the invalidations above
        // happen either way.
        if (minecraft.f_91073_ != null) minecraft.f_91060_.m_109818_();
    }
}
