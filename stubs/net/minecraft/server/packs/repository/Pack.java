// Stand-in for Minecraft 1.20.1's Pack: a named pack that opens its resources on demand.
package net.minecraft.server.packs.repository;

import java.io.IOException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

public class Pack {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    private final String id;
    private final Component title;
    private final Component description;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, Component description, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        this.id = id; this.title = title; this.description = description; this.resources = resources; this.type = type; this.position = position; this.source = source;
    }

    /** Reads the pack's metadata as the game does: no metadata (or none readable), no pack. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        PackMetadataSection meta;
        // Only IOException is caught; the game turns any failure while reading the metadata into a
        // warning and no pack.
        try (var pack = resources.m_247679_(id)) {
            meta = pack.m_5550_(PackMetadataSection.f_10366_);
        } catch (IOException e) {
            meta = null;
        }
        // The required flag and pack_format are ignored; the game keeps both, judging
        // compatibility from the format.
        return meta == null ? null : new Pack(id, title, meta.m_10373_(), resources, type, position, source);
    }

    public String m_10446_() { return id; }
    public Component m_10429_() { return title; }
    public Component m_10442_() { return description; }
    public PackResources m_10445_() { return resources.m_247679_(id); }
    public Position m_10451_() { return position; }
}
