// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {}
    interface Provider {
        <T> java.util.Optional<RegistryLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> registry);
        default <T> RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> registry) {
            return this.<T>m_254861_(registry).orElseThrow(() -> new IllegalStateException("Registry " + registry + " not found"));
        }
    }
}
