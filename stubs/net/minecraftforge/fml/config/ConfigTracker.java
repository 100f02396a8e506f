// Stand-in for Forge 47's ConfigTracker: loads each registered config of a type from its TOML file
// in the config folder (written with the defaults on first run), corrects and saves it, and posts
// ModConfigEvent.Loading; reload() reads an edited file again and posts ModConfigEvent.Reloading,
// as Forge's file watcher does whenever the file changes, also after the mod saves it.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    static {
        // Sections keep the order in which the spec defines them.
        com.electronwill.nightconfig.core.Config.setInsertionOrderPreserved(true);
    }

    private ConfigTracker() {}

    /**
     * Static and given the mod bus here, unlike Forge's ConfigTracker, which is a singleton.
     */
    public static void loadConfigs(ModConfig.Type type, Path configDir, IEventBus modBus) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (var config : ModLoadingContext.get().configs) {
            if (config.getType() != type) continue;
            var file = CommentedFileConfig.builder(configDir.resolve(config.getFileName()), TomlFormat.instance())
                    .preserveInsertionOrder().sync().build();
            file.load();
            // Corrects and saves in place, while Forge's config handler first backs up the
            // incorrect file.
            if (config.getSpec().correct(file) > 0) file.save();
            config.getSpec().setConfig(file);
            config.getSpec().watch(() -> reload(config, modBus));
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    public static void reload(ModConfig config, IEventBus modBus) {
        var file = (CommentedFileConfig) config.getConfigData();
        file.load();
        if (config.getSpec().correct(file) > 0) file.save();
        modBus.post(new ModConfigEvent.Reloading(config));
    }
}
