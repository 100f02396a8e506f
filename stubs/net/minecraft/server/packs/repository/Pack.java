// Stand-in for Minecraft 1.20.1's Pack: a named pack that opens its resources on demand.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    private final String id;
    private final Component title;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        this.id = id; this.title = title; this.resources = resources; this.type = type; this.position = position; this.source = source;
    }

    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        return new Pack(id, title, resources, type, position, source);
    }

    public String m_10446_() { return id; }
    public Component m_10429_() { return title; }
    public PackResources m_10445_() { return resources.m_247679_(id); }
    public Position m_10451_() { return position; }
}
