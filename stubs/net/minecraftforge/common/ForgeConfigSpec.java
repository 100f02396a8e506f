// Stand-in for Forge 47's ForgeConfigSpec on night-config: the builder records each value's path,
// default, range and comment; correct() fills missing values with their default, clamps values
// that are out of range, replaces values of the wrong type and writes the comments.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;
    private Runnable onFileChanged;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (var value : values) value.spec = this;
    }

    public CommentedConfig config() { return config; }
    /**
     * Only stores the config, where Forge's setConfig also corrects an incorrect config and saves
     * it, so here correct has to be called separately.
     */
    public void setConfig(CommentedConfig config) { this.config = config; }
    public boolean isLoaded() { return config != null; }

    /** What the file watcher does once the file has changed on disk (set by the config tracker). */
    public void watch(Runnable onFileChanged) { this.onFileChanged = onFileChanged; }

    public void save() {
        if (!(config instanceof FileConfig file)) return;
        file.save();
        if (onFileChanged != null) onFileChanged.run();
    }

    /** Corrects the config in place; the number of values that were corrected. */
    public int correct(CommentedConfig config) {
        int corrections = 0;
        for (var value : values) {
            Object raw = config.get(value.path);
            Object corrected = value.correct(raw);
            if (raw == null || !corrected.equals(raw)) {
                config.set(value.path, corrected);
                corrections++;
            }
            config.setComment(value.path, value.comment);
        }
        return corrections;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public Builder comment(String comment) { this.comment = comment; return this; }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); comment = ""; return value; }
        private List<String> at(String name) { var result = new ArrayList<>(path); result.add(name); return List.copyOf(result); }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(at(name), defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<T>(at(name), defaultValue, comment, raw -> { @SuppressWarnings("unchecked") T value = (T) raw; return value; }));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(at(name), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(at(name), defaultValue, min, max, comment));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> convert;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> convert) {
            this.path = path; this.defaultValue = defaultValue; this.comment = comment; this.convert = convert;
        }

        public List<String> getPath() { return path; }
        public T getDefault() { return defaultValue; }

        /**
         * Reads the config on every call, where Forge caches the value until the config is
         * reloaded.
         */
        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            T value = convert.apply(spec.config.get(path));
            return value != null ? value : defaultValue;
        }

        public void set(T value) { spec.config.set(path, value); }

        public void save() { spec.save(); }

        /** The value the file should hold in place of raw. */
        Object correct(Object raw) {
            T value = raw == null ? null : convert.apply(raw);
            return value == null || !defaultValue.getClass().isInstance(value) ? defaultValue : value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }

        /** A value outside any spec, fixed at its default. */
        public static BooleanValue fixed(boolean value) {
            return new BooleanValue(List.of("fixed"), value, "");
        }

        @Override public Boolean get() { return super.spec == null ? getDefault() : super.get(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment + "\nRange: " + min + " ~ " + max, raw -> raw instanceof Number n ? n.intValue() : null);
            this.min = min; this.max = max;
        }

        @Override Object correct(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.intValue())) : getDefault();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment + "\nRange: " + min + " ~ " + max, raw -> raw instanceof Number n ? n.doubleValue() : null);
            this.min = min; this.max = max;
        }

        @Override Object correct(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : getDefault();
        }
    }
}
