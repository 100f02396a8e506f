// Stand-in for Forge 47's ModelData: an immutable map of model properties.
package net.minecraftforge.client.model.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) { this.properties = properties; }

    public Set<ModelProperty<?>> getProperties() { return properties.keySet(); }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) { return (T) properties.get(property); }

    public Builder derive() { return new Builder(properties); }

    public static Builder builder() { return new Builder(Map.of()); }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties;

        private Builder(Map<ModelProperty<?>, Object> parent) { properties = new HashMap<>(parent); }

        /**
         * Stores any value, where Forge's builder first checks it against the property's predicate
         * and throws if it fails.
         */
        public <T> Builder with(ModelProperty<T> property, T value) { properties.put(property, value); return this; }

        public ModelData build() { return new ModelData(Map.copyOf(properties)); }
    }
}
