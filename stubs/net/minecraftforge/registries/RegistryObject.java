// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A reference to a registry entry by name; filled once the registry step created the entry. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    /** Looks the name up in the registry again (run after each registry step). */
    @SuppressWarnings("unchecked")
    void updateReference() {
        value = (T) BuiltInRegistries.registry((ResourceKey<Registry<Object>>) registryKey).m_7745_(name);
    }

    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public boolean isPresent() { return value != null; }

    public ResourceLocation getId() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof RegistryObject<?> r && r.name.equals(name) && r.registryKey == registryKey; }

    @Override
    public int hashCode() { return name.hashCode(); }

    @Override
    public String toString() { return "RegistryObject[" + name + "]"; }
}
