// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import java.util.IdentityHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.IdMap;

/** A cube of values (16^3 block states or 4^3 biomes) in a plain array; unset cells hold the default. */
public class PalettedContainer<T> implements PalettedContainerRO<T> {
    public static final class Strategy {
        public static final Strategy f_188137_ = new Strategy(4);
        public static final Strategy f_188138_ = new Strategy(2);
        final int bits;
        Strategy(int bits) { this.bits = bits; }
        public int m_188145_() { return 1 << bits * 3; }
        public int m_188167_(int x, int y, int z) { return (y << bits | z) << bits | x; }
        public int size() { return 1 << bits; }
    }

    @FunctionalInterface
    public interface CountConsumer<T> { void m_63144_(T value, int count); }

    final IdMap<T> registry;
    final T defaultValue;
    final Strategy strategy;
    private Object[] data;

    public PalettedContainer(IdMap<T> registry, T defaultValue, Strategy strategy) {
        this.registry = registry;
        this.defaultValue = defaultValue;
        this.strategy = strategy;
    }

    public IdMap<T> registry() { return registry; }
    public T defaultValue() { return defaultValue; }
    public Strategy strategy() { return strategy; }

    /**
     * Coordinates are wrapped into the cube here by masking each one, while Minecraft's container
     * indexes them without masking.
     */
    int index(int x, int y, int z) {
        int m = strategy.size() - 1;
        return strategy.m_188167_(x & m, y & m, z & m);
    }

    /** A cell's value by index (index order: y, z, x). */
    @SuppressWarnings("unchecked")
    T getAt(int i) { return data == null || data[i] == null ? defaultValue : (T) data[i]; }

    void setAt(int i, T value) {
        if (data == null) data = new Object[strategy.m_188145_()];
        data[i] = value;
    }

    @Override
    public T m_63087_(int x, int y, int z) { return getAt(index(x, y, z)); }

    @Override
    public void m_63099_(CountConsumer<T> counter) {
        Map<T, Integer> counts = new IdentityHashMap<>();
        int n = strategy.m_188145_();
        for (int i = 0; i < n; i++) counts.merge(getAt(i), 1, Integer::sum);
        counts.forEach(counter::m_63144_);
    }

    /** An independent array-backed copy. */
    public PalettedContainer<T> m_199931_() {
        PalettedContainer<T> c = new PalettedContainer<>(registry, defaultValue, strategy);
        int n = strategy.m_188145_();
        for (int i = 0; i < n; i++) {
            T v = getAt(i);
            if (v != defaultValue) c.setAt(i, v);
        }
        return c;
    }

    @Override
    public PalettedContainer<T> m_238334_() { return m_199931_(); }

    public static <T> Codec<PalettedContainer<T>> m_238371_(IdMap<T> registry, Codec<T> codec, Strategy strategy, T defaultValue) {
        return PalettedCodec.of(registry, codec, strategy, defaultValue);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Codec<PalettedContainerRO<T>> m_238418_(IdMap<T> registry, Codec<T> codec, Strategy strategy, T defaultValue) {
        return (Codec) PalettedCodec.of(registry, codec, strategy, defaultValue);
    }
}
