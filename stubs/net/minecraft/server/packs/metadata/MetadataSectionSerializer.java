// Stand-in for Minecraft 1.20.1's MetadataSectionSerializer: reads one section of a pack.mcmeta.
package net.minecraft.server.packs.metadata;

import com.google.gson.JsonObject;

public interface MetadataSectionSerializer<T> {
    String m_7991_();

    T m_6322_(JsonObject json);
}
