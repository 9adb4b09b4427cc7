// Stand-in for Forge's ForgeConfigSpec: a described set of config values, loaded from a TOML file with night-config.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Host: loads the file. When absent it is written with every default and comment; a value that is missing, of
     * the wrong type or out of range is set to its default and the file written back.
     */
    public void load(Path file) {
        boolean existed = Files.exists(file), corrected = false;
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            if (existed) config.load();
            for (ConfigValue<?> value : values) {
                if (!value.valid.test(config.get(value.path))) { config.set(value.path, value.defaultValue); corrected = true; }
                if (value.comment != null) config.setComment(value.path, value.comment);
                value.load(config.get(value.path));
            }
            sectionComments.forEach(config::setComment);
            if (!existed || corrected) config.save();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }
        public Builder pop() { path.remove(path.size() - 1); return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(at(name), comment, defaultValue));
        }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(at(name), comment, defaultValue, o -> o instanceof Integer i && i >= min && i <= max));
        }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(at(name), comment, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values, sectionComments); }

        private List<String> at(String name) { List<String> at = new ArrayList<>(path); at.add(name); return List.copyOf(at); }
        private <V extends ConfigValue<?>> V add(V value) { values.add(value); comment = null; return value; }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final Function<Object, T> read;
        /**
         * This stays null until the config is loaded, so get gives the default before then,
         * whereas Forge's get throws when the config is not loaded.
         */
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> valid, Function<Object, T> read) {
            this.path = path; this.comment = comment; this.defaultValue = defaultValue; this.valid = valid; this.read = read;
        }

        /** The loaded value, or the default before the config is loaded. */
        public T get() { return value != null ? value : defaultValue; }
        private void load(Object raw) { value = read.apply(raw); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) { super(path, comment, defaultValue, o -> o instanceof Boolean, o -> (Boolean) o); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, Predicate<Object> valid) { super(path, comment, defaultValue, valid, o -> (Integer) o); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, Predicate<Object> valid) { super(path, comment, defaultValue, valid, o -> ((Number) o).doubleValue()); }
    }
}
