// Stand-in for Minecraft 1.20.1's PackMetadataSection: the "pack" section of a pack.mcmeta (description as plain text).
package net.minecraft.server.packs.metadata.pack;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public class PackMetadataSection {
    public static final MetadataSectionSerializer<PackMetadataSection> f_10366_ = new MetadataSectionSerializer<>() {
        @Override public String m_7991_() { return "pack"; }
        @Override public PackMetadataSection m_6322_(JsonObject json) {
            // An object description throws here; the game parses the description as a JSON text
            // component.
            return new PackMetadataSection(Component.m_237113_(json.get("description").getAsString()), json.get("pack_format").getAsInt());
        }
    };

    private final Component description;
    private final int packFormat;

    public PackMetadataSection(Component description, int packFormat) { this.description = description; this.packFormat = packFormat; }

    public Component m_10373_() { return description; }
    public int m_10374_() { return packFormat; }
}
