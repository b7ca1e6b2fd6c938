// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Every registry, by registry key (created empty on first request). Other groups register vanilla objects
 * with Registry.m_122961_(registry, id, value) or MappedRegistry.register(id, value); DeferredRegister
 * fills them through {@link #registry(ResourceKey)}.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    private static final Map<ResourceLocation, MappedRegistry<?>> ROOT = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<? extends T>> key) {
        // Any key, known or not, yields a registry here, created empty on first request. In
        // Minecraft the built-in registries are a fixed set created at bootstrap.
        return (MappedRegistry<T>) ROOT.computeIfAbsent(key.m_135782_(), k -> new MappedRegistry<>((ResourceKey<Registry<Object>>) (ResourceKey<?>) key));
    }
    public static Map<ResourceLocation, MappedRegistry<?>> all() { return ROOT; }

    public static final MappedRegistry<net.minecraft.world.level.block.Block> f_256975_ = registry(Registries.BLOCK);
    public static final MappedRegistry<net.minecraft.world.level.block.Block> BLOCK = f_256975_;
    public static final MappedRegistry<net.minecraft.world.item.Item> f_257033_ = registry(Registries.ITEM);
    public static final MappedRegistry<net.minecraft.world.item.Item> ITEM = f_257033_;
    public static final MappedRegistry<net.minecraft.world.entity.EntityType<?>> f_256780_ = registry(Registries.ENTITY_TYPE);
    public static final MappedRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = f_256780_;
    public static final MappedRegistry<net.minecraft.sounds.SoundEvent> f_256894_ = registry(Registries.SOUND_EVENT);
    public static final MappedRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = f_256894_;
    public static final MappedRegistry<net.minecraft.world.effect.MobEffect> f_256974_ = registry(Registries.MOB_EFFECT);
    public static final MappedRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = f_256974_;
    public static final MappedRegistry<net.minecraft.world.item.enchantment.Enchantment> f_256876_ = registry(Registries.ENCHANTMENT);
    public static final MappedRegistry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENT = f_256876_;
    public static final MappedRegistry<net.minecraft.world.inventory.MenuType<?>> f_256818_ = registry(Registries.MENU);
    public static final MappedRegistry<net.minecraft.world.inventory.MenuType<?>> MENU = f_256818_;
    public static final MappedRegistry<net.minecraft.world.entity.npc.VillagerProfession> VILLAGER_PROFESSION = registry(Registries.VILLAGER_PROFESSION);
    public static final MappedRegistry<com.mojang.serialization.Codec<? extends net.minecraft.world.level.chunk.ChunkGenerator>> CHUNK_GENERATOR = registry(Registries.CHUNK_GENERATOR);
}
