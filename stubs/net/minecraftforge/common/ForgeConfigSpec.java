// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A built config: its values by dotted path. Values start at their defaults and can be set. */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    public Map<String, ConfigValue<?>> getValues() { return values; }

    public boolean isLoaded() { return true; }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder translation(String translationKey) { return this; }

        public Builder worldRestart() { return this; }

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            comment = null;
            return this;
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            comment = null;
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            value.path = new ArrayList<>(currentPath);
            value.path.addAll(List.of(path.split("\\.")));
            value.comment = comment;
            comment = null;
            String key = String.join(".", value.path);
            if (values.containsKey(key)) throw new IllegalArgumentException("Config value " + key + " defined twice");
            values.put(key, value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(path, new ConfigValue<>(() -> defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(path, new ConfigValue<>(() -> defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(() -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(() -> defaultValue));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(path, new LongValue(() -> defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(() -> defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(path, new EnumValue<>(() -> defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<>(() -> defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<>(() -> defaultValue));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unbalanced push/pop in config: " + currentPath);
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        List<String> path = List.of();
        String comment;
        private T value;
        private boolean set;

        ConfigValue(Supplier<T> defaultSupplier) { this.defaultSupplier = defaultSupplier; }

        public List<String> getPath() { return path; }

        public String getComment() { return comment; }

        public T getDefault() { return defaultSupplier.get(); }

        @Override
        public T get() { return set ? value : getDefault(); }

        public void set(T value) {
            this.value = value;
            this.set = true;
        }

        public void clearCache() { }

        public void save() { }

        @Override
        public String toString() { return String.join(".", path) + "=" + get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> defaultSupplier) { super(defaultSupplier); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Supplier<Long> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> defaultSupplier) {
            super(defaultSupplier);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(Supplier<T> defaultSupplier) { super(defaultSupplier); }
    }
}
