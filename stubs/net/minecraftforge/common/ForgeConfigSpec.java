// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A built config: its values, each with its path, default and check. They start at their defaults and can be set or loaded. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /**
     * Reads every value from the TOML file; a value missing, of the wrong type or out of its range takes
     * its default, and then the file is written back corrected (so a missing file is written with the defaults).
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (FileConfig config = FileConfig.builder(file).preserveInsertionOrder().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> v : values) corrected |= v.read(config);
            if (corrected) config.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Set<String> defined = new HashSet<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... comment) { return this; }

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 elements when only 0 exist");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            String key = currentPath.isEmpty() ? path : String.join(".", currentPath) + "." + path;
            if (!defined.add(key)) throw new IllegalArgumentException("Config value " + key + " defined twice");
            value.path = List.of(key.split("\\."));
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue, o -> o instanceof Boolean));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, o -> o instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, o -> o instanceof Double d && d >= min && d <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<>(defaultValue, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unbalanced push/pop in config: " + currentPath);
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<Object> valid;
        List<String> path;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> valid) {
            this.defaultValue = this.value = defaultValue;
            this.valid = valid;
        }

        public T getDefault() { return defaultValue; }

        @Override
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        /** Takes the file's value, or the default (put into the file) where that one fails the check; true when corrected. */
        @SuppressWarnings("unchecked")
        private boolean read(Config config) {
            Object raw = config.get(path);
            boolean ok = valid.test(raw);
            if (!ok) config.set(path, raw = defaultValue);
            value = (T) raw;
            return !ok;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean defaultValue, Predicate<Object> valid) { super(defaultValue, valid); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue, Predicate<Object> valid) { super(defaultValue, valid); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue, Predicate<Object> valid) { super(defaultValue, valid); }
    }
}
