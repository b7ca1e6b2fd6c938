// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> m_214062_();
    default Stream<ResourceKey<T>> m_214058_() { return m_214062_().map(Holder.Reference::m_205785_); }

    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> m_254879_();
    }
    interface Provider {
        <T> java.util.Optional<RegistryLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> registry);
        default <T> RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> registry) {
            return this.<T>m_254861_(registry).orElseThrow(() -> new IllegalStateException("Registry " + registry + " not found"));
        }
    }
}
