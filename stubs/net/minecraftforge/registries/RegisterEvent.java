// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/** The registry step: posted on a mod bus once per registry. */
public class RegisterEvent extends Event {
    /** Registries fire in the game's order; any others follow by name. */
    private static final List<String> ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "enchantment",
            "entity_type", "item", "potion", "particle_type", "block_entity_type", "menu", "recipe_type",
            "recipe_serializer", "villager_profession", "worldgen/biome_source", "worldgen/chunk_generator");

    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /**
     * The host's registry step: posts a RegisterEvent on the mod bus for every registry (those in
     * BuiltInRegistries and those a DeferredRegister names), so each DeferredRegister creates its entries.
     */
    public static void fireAll(IEventBus modBus) {
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>(DeferredRegister.REGISTRY_KEYS);
        for (MappedRegistry<?> r : BuiltInRegistries.all().values()) keys.add(r.m_123023_());
        List<ResourceKey<? extends Registry<?>>> sorted = new ArrayList<>(keys);
        sorted.sort(Comparator.<ResourceKey<? extends Registry<?>>>comparingInt(k -> {
            int i = ORDER.indexOf(k.m_135782_().m_135815_());
            return i < 0 ? ORDER.size() : i;
        }).thenComparing(k -> k.m_135782_().toString()));
        for (ResourceKey<? extends Registry<?>> k : sorted) modBus.post(new RegisterEvent(k));
    }
}
