// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A plain registry: insertion-ordered ids, key <-> value maps, one Holder.Reference per entry. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    /**
     * No frozen state is checked, so entries can be added at any time, whereas Minecraft's
     * registry throws once frozen; a repeated key here rebinds its existing reference and keeps
     * its id.
     */
    public synchronized Holder.Reference<T> m_255290_(ResourceKey<T> k, T value) {
        Holder.Reference<T> ref = byLocation.get(k.m_135782_());
        if (ref == null) {
            ref = new Holder.Reference<>(k, value);
            byLocation.put(k.m_135782_(), ref);
            toId.put(value, byId.size());
            byId.add(ref);
        } else {
            if (ref.value != null) { byValue.remove(ref.value); Integer id = toId.remove(ref.value); if (id != null) toId.put(value, id); }
            else toId.put(value, byId.indexOf(ref));
            ref.bindValue(value);
        }
        byValue.put(value, ref);
        return ref;
    }
    public Holder.Reference<T> register(ResourceLocation id, T value) { return m_255290_(ResourceKey.m_135785_(key, id), value); }
    public ResourceLocation m_7981_(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.m_205785_().m_135782_(); }
    public T m_7745_(ResourceLocation id) { Holder.Reference<T> r = byLocation.get(id); return r == null ? null : r.value; }
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byLocation.keySet()); }
    public boolean m_7804_(ResourceLocation id) { return byLocation.containsKey(id); }
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(byLocation.get(k.m_135782_())); }
    public Holder<T> m_263177_(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.m_205709_(value); }
    public int m_7447_(T value) { Integer i = toId.get(value); return i == null ? -1 : i; }
    public T m_7942_(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value : null; }
    public int m_13562_() { return byId.size(); }
    public Iterator<T> iterator() { return byId.stream().map(r -> r.value).filter(Objects::nonNull).toList().iterator(); }
    public HolderLookup.RegistryLookup<T> m_255331_() {
        return new HolderLookup.RegistryLookup<>() {
            public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> k) { return m_203636_(k); }
        };
    }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
