/*
 * Collects the texture locations used by a block's models. addBlockModels reads the block's
 * blockstate JSON and gathers model ids from "variants" values and "multipart" "apply" entries.
 * addTextures walks each model's "parent" chain and merges texture maps, with child entries
 * overriding parent ones. It then resolves "#name" references and keeps only textures whose .png
 * resource is present. Within one addTextures call, a shared cache of parsed JSON and a
 * chain-guard set are reused across all models.
 */
package mods.betterfoliage.shared;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class LeafModelTextures {

    /**
     * Caps how many models may sit on the current parent chain at once; deeper ancestors
     * contribute nothing.
     */
    private static final int MAX_VISITED_MODELS = 256;

    private LeafModelTextures() {}

    public static void addBlockModels(ResourceManager resources, ResourceLocation id, Set<ResourceLocation> models) {
        // The blockstate path is built as "blockstates/<path>.json", and every resource m_213829_
        // yields for it is read.
        for (Resource blockstate : resources.m_213829_(id.m_247449_("blockstates/" + id.m_135815_() + ".json"))) {
            JsonObject json = read(blockstate);
            if (json == null)
                continue;

            var variants = json.get("variants");
            // A variant value may be a single object or an array of them; addModels accepts both.
            if (variants != null && variants.isJsonObject())
                for (var variant : variants.getAsJsonObject().asMap().values())
                    addModels(variant, models);

            var multipart = json.get("multipart");
            if (multipart != null && multipart.isJsonArray())
                for (var part : multipart.getAsJsonArray())
                    if (part.isJsonObject())
                        addModels(part.getAsJsonObject().get("apply"), models);
        }
    }

    public static void addTextures(ResourceManager resources, Set<ResourceLocation> models, Set<ResourceLocation> textures) {
        // Keyed by model JSON path. A null value records an unreadable or absent file, so
        // containsKey stops it being fetched again.
        Map<ResourceLocation, JsonObject> parsed = new HashMap<>();
        Set<ResourceLocation> visited = new HashSet<>();
        for (var model : models) {
            Map<String, String> layers = modelTextures(resources, model, parsed, visited);
            for (var reference : layers.values()) {
                var texture = resolve(reference, layers);
                // A texture is kept only if "textures/<path>.png" exists.
                if (texture != null && resources.m_213713_(texture.m_247449_("textures/" + texture.m_135815_() + ".png")).isPresent())
                    textures.add(texture);
            }
        }
    }

    private static void addModels(JsonElement json, Set<ResourceLocation> models) {
        if (json == null)
            return;

        // Arrays recurse, so a nested list of model objects is flattened.
        if (json.isJsonArray()) {
            for (var element : json.getAsJsonArray())
                addModels(element, models);
            return;
        }

        if (!json.isJsonObject())
            return;

        var model = json.getAsJsonObject().get("model");
        if (!isString(model))
            return;

        var location = ResourceLocation.m_135820_(model.getAsString());
        if (location != null)
            models.add(location);
    }

    private static Map<String, String> modelTextures(ResourceManager resources, ResourceLocation id,
                                                     Map<ResourceLocation, JsonObject> parsed,
                                                     Set<ResourceLocation> visited) {
        // Returns an empty map when the id is already on the current chain, which breaks parent
        // cycles, or when the depth cap is reached.
        if (visited.size() >= MAX_VISITED_MODELS || !visited.add(id))
            return Map.of();

        try {
            var path = id.m_247449_("models/" + id.m_135815_() + ".json");
            if (!parsed.containsKey(path))
                parsed.put(path, resources.m_213713_(path).map(LeafModelTextures::read).orElse(null));

            var json = parsed.get(path);
            if (json == null)
                return Map.of();

            // Parent entries are inserted first so same-named child declarations overwrite them.
            // For example, parent {all:"#side"} plus child {side:"block/stone"} merges to
            // {all:"#side", side:"block/stone"}.
            Map<String, String> textures = new LinkedHashMap<>();
            var parent = json.get("parent");
            if (isString(parent)) {
                var parentId = ResourceLocation.m_135820_(parent.getAsString());
                if (parentId != null)
                    textures.putAll(modelTextures(resources, parentId, parsed, visited));
            }

            var declarations = json.get("textures");
            if (declarations != null && declarations.isJsonObject())
                for (var texture : declarations.getAsJsonObject().entrySet())
                    if (isString(texture.getValue()))
                        textures.put(texture.getKey(), texture.getValue().getAsString());

            return textures;
        } finally {
            // Removing the id on exit makes visited track only ancestors. Sibling models that
            // share a parent are then not blocked, and the set is empty again between top-level
            // models.
            visited.remove(id);
        }
    }

    // Follows "#name" references through the texture map; a reference cycle yields null.
    private static ResourceLocation resolve(String value, Map<String, String> textures) {
        if (value == null)
            return null;

        if (!value.startsWith("#"))
            return ResourceLocation.m_135820_(value);

        Set<String> visited = new HashSet<>();
        // For a cycle {a:"#b", b:"#a"}, resolving "#a" adds "#a", moves to "#b", adds it, then
        // returns to "#a". The add fails, so the result is null.
        do {
            if (!visited.add(value))
                return null;
            value = textures.get(value.substring(1));
        } while (value != null && value.startsWith("#"));

        // A missing name ends the chain with null.
        return value == null ? null : ResourceLocation.m_135820_(value);
    }

    private static boolean isString(JsonElement json) {
        return json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isString();
    }

    private static JsonObject read(Resource resource) {
        // Reads as UTF-8. IO or parse errors and non-object JSON all give null, which callers
        // treat as absent.
        try (var reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            var json = JsonParser.parseReader(reader);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (IOException | JsonParseException ignored) {
            return null;
        }
    }
}
