// Stand-in for Forge 47's ModConfig: one registered config, its spec and its loaded data.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        /**
         * Uses the default locale, where Forge lowercases with Locale.ROOT.
         */
        public String extension() { return name().toLowerCase(); }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) { this.type = type; this.spec = spec; this.modId = modId; }

    public Type getType() { return type; }
    public String getModId() { return modId; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getFileName() { return modId + "-" + type.extension() + ".toml"; }
    public CommentedConfig getConfigData() { return spec.config(); }
}
