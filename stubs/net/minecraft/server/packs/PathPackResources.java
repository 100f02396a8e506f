// Stand-in for Minecraft 1.20.1's PathPackResources: a pack in a folder (or a jar's file system).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;

    /**
     * The builtin flag is ignored; the game keeps it for isBuiltin.
     */
    public PathPackResources(String name, Path root, boolean builtin) { this.name = name; this.root = root; }

    @Override public IoSupplier<InputStream> m_8017_(String... path) {
        var file = root.resolve(String.join("/", path));
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    /** The section of the root pack.mcmeta, as the game's AbstractPackResources reads it. */
    @Override public <T> T m_5550_(MetadataSectionSerializer<T> serializer) throws IOException {
        var file = m_8017_("pack.mcmeta");
        if (file == null) return null;
        try (var reader = new InputStreamReader(file.m_247737_(), StandardCharsets.UTF_8)) {
            // Malformed JSON or a section that fails to read throws here; the game logs the error
            // and returns null.
            var section = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject(serializer.m_7991_());
            return section == null ? null : serializer.m_6322_(section);
        }
    }

    @Override public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
        return m_8017_(type.m_10305_(), location.m_135827_(), location.m_135815_());
    }

    @Override public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
        var base = root.resolve(type.m_10305_()).resolve(namespace);
        var folder = base.resolve(path);
        if (!Files.isDirectory(folder)) return;
        try (var files = Files.walk(folder)) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> output.accept(
                    new ResourceLocation(namespace, base.relativize(file).toString().replace('\\', '/')),
                    () -> Files.newInputStream(file)));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override public java.util.Set<String> m_5698_(PackType type) {
        try (var dirs = Files.list(root.resolve(type.m_10305_()))) {
            // Keeps every folder name; the game drops names that are not valid namespaces.
            return dirs.filter(Files::isDirectory).map(d -> d.getFileName().toString().replace("/", "")).collect(java.util.stream.Collectors.toSet());
        } catch (IOException e) {
            return java.util.Set.of();
        }
    }

    @Override public String m_5542_() { return name; }

    @Override public void close() {}
}
