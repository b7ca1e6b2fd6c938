// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Forge's view of a vanilla registry: reads the matching BuiltInRegistries registry. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /**
     * Holds no entries itself: each lookup goes to the BuiltInRegistries registry for its key, and
     * getValues copies that registry into a new list on every call.
     */
    private final ResourceKey<Registry<V>> key;

    public ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    private MappedRegistry<V> registry() { return BuiltInRegistries.registry(key); }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public ResourceLocation getKey(V value) { return registry().m_7981_(value); }

    @Override
    public V getValue(ResourceLocation id) { return registry().m_7745_(id); }

    @Override
    public boolean containsKey(ResourceLocation id) { return registry().m_7804_(id); }

    @Override
    public Set<ResourceLocation> getKeys() { return registry().m_6566_(); }

    @Override
    public Collection<V> getValues() {
        Collection<V> out = new ArrayList<>();
        registry().forEach(out::add);
        return out;
    }

    @Override
    public String toString() { return "ForgeRegistry[" + key.m_135782_() + "]"; }
}
