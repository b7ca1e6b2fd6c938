// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** id <-> object map; the one implementation is {@link MappedRegistry}. */
public interface Registry<T> extends IdMap<T> {
    ResourceKey<? extends Registry<T>> m_123023_();
    ResourceLocation m_7981_(T value);
    T m_7745_(ResourceLocation id);
    Set<ResourceLocation> m_6566_();
    boolean m_7804_(ResourceLocation id);
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);
    Holder<T> m_263177_(T value);
    Holder.Reference<T> m_255290_(ResourceKey<T> key, T value);
    HolderLookup.RegistryLookup<T> m_255331_();

    default Stream<T> m_123024_() { return java.util.stream.StreamSupport.stream(spliterator(), false); }
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }
    default IdMap<Holder<T>> m_206115_() {
        Registry<T> self = this;
        return new IdMap<>() {
            public int m_7447_(Holder<T> h) { return self.m_7447_(h.m_203334_()); }
            public Holder<T> m_7942_(int id) { T t = self.m_7942_(id); return t == null ? null : self.m_263177_(t); }
            public int m_13562_() { return self.m_13562_(); }
            public java.util.Iterator<Holder<T>> iterator() { return self.m_123024_().map(self::m_263177_).iterator(); }
        };
    }
    default Codec<T> m_194605_() {
        return ResourceLocation.f_135803_.flatXmap(
                id -> { T t = m_7745_(id); return t == null ? com.mojang.serialization.DataResult.error(() -> "Unknown " + id) : com.mojang.serialization.DataResult.success(t); },
                t -> { ResourceLocation id = m_7981_(t); return id == null ? com.mojang.serialization.DataResult.error(() -> "Unregistered " + t) : com.mojang.serialization.DataResult.success(id); });
    }
    default Codec<Holder<T>> m_206110_() {
        return ResourceLocation.f_135803_.flatXmap(
                id -> m_203636_(ResourceKey.m_135785_(m_123023_(), id)).<com.mojang.serialization.DataResult<Holder<T>>>map(com.mojang.serialization.DataResult::success)
                        .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unknown " + id)),
                h -> h.m_203543_().<com.mojang.serialization.DataResult<ResourceLocation>>map(k -> com.mojang.serialization.DataResult.success(k.m_135782_()))
                        .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unregistered holder " + h)));
    }

    static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation id, T value) {
        registry.m_255290_(ResourceKey.m_135785_(registry.m_123023_(), id), value);
        return value;
    }
    static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.m_255290_(key, value);
        return value;
    }
    static <T> Holder.Reference<T> m_263180_(Registry<T> registry, ResourceLocation id, T value) {
        return registry.m_255290_(ResourceKey.m_135785_(registry.m_123023_(), id), value);
    }
}
