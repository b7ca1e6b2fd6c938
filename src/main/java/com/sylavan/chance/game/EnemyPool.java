package com.sylavan.chance.game;

import com.sylavan.chance.ChanceConfig;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The pool of monsters the game picks from, built from the entity registry and
 * the config lists. Flying mobs are filtered out by creating a probe instance of
 * each candidate and reading its properties.
 */
public final class EnemyPool {
    private EnemyPool() {}

    /**
     * pool and vanilla are always replaced by new lists and never changed in place; reject copies
     * as well.
     */
    private static List<EntityType<?>> pool = List.of();

    /** The part of the pool in the minecraft namespace. */
    private static List<EntityType<?>> vanilla = List.of();

    /** Level used to create probe entities; without one nothing counts as flying. */
    @Nullable
    private static net.minecraft.server.level.ServerLevel probeLevel;

    /** A configured blacklist equal to this old default is read as NEW_DEFAULT. */
    private static final java.util.Set<String> OLD_DEFAULT = java.util.Set.of(
            "minecraft:warden", "minecraft:elder_guardian", "minecraft:guardian",
            "minecraft:ghast", "minecraft:giant", "minecraft:shulker",
            "minecraft:ender_dragon", "minecraft:wither");

    private static final List<String> NEW_DEFAULT = List.of(
            "minecraft:ravager",
            "minecraft:elder_guardian", "minecraft:guardian", "minecraft:ghast",
            "minecraft:giant", "minecraft:shulker",
            "minecraft:ender_dragon", "minecraft:wither");

    /** Never in the pool, whatever the config says. */
    private static final java.util.Set<String> NEVER = java.util.Set.of(
            "minecraft:ravager", "minecraft:warden", "minecraft:shulker");

    /** Replaces the configured warden chance while set. */
    @Nullable
    public static volatile Double wardenOverride;

    /** Rolls whether a warden comes this dream. */
    public static boolean wardenThisDream(net.minecraft.util.RandomSource random) {
        Double override = wardenOverride;
        // When set, the override replaces the config value even if it is 0.
        return random.m_188500_() < (override != null ? override : ChanceConfig.WARDEN_CHANCE.get());
    }

    /** A random monster from the pool, or null if the pool stays empty. */
    @Nullable
    public static EntityType<?> pick(net.minecraft.util.RandomSource random) {
        // The first pick builds the pool lazily. A rebuild with null keeps any probe level stored
        // earlier.
        if (pool.isEmpty()) rebuild(null);
        if (pool.isEmpty()) return null;
        return pool.get(random.m_188503_(pool.size()));
    }

    public static void rebuild(@Nullable net.minecraft.server.level.ServerLevel level) {
        // With no level ever given, flies returns false, so flying mobs stay in the pool.
        if (level != null) probeLevel = level;
        List<? extends String> black = ChanceConfig.ENEMY_BLACKLIST.get();
        // The blacklist is compared as a set, so the order of the configured entries does not
        // matter.
        if (new java.util.HashSet<>(black).equals(OLD_DEFAULT)) black = NEW_DEFAULT;
        List<? extends String> blackMods = ChanceConfig.ENEMY_BLACKLIST_MODS.get();
        List<? extends String> namespaces = ChanceConfig.ENEMY_NAMESPACES.get();

        List<EntityType<?>> out = new ArrayList<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (type.m_20674_() != MobCategory.MONSTER || !type.m_20654_()) continue;
            /* bosses are left out through the Forge tag */
            if (type.m_204039_(Tags.EntityTypes.BOSSES)) continue;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id == null) continue;
            // NEVER is checked before the config lists, so no config setting can bring these back.
            if (NEVER.contains(id.toString())) continue;
            if (black.contains(id.toString())) continue;
            if (blackMods.contains(id.m_135827_())) continue;
            // An empty namespace list allows every namespace.
            if (!namespaces.isEmpty() && !namespaces.contains(id.m_135827_())) continue;
            if (flies(type)) continue;
            out.add(type);
        }
        // vanilla is built from out, so it is always a subset of pool.
        pool = out;
        /* the vanilla part of the pool */
        List<EntityType<?>> vanillaOnly = new ArrayList<>();
        for (EntityType<?> type : out) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id != null && id.m_135827_().equals("minecraft")) vanillaOnly.add(type);
        }
        vanilla = vanillaOnly;
    }

    /** True if a probe instance of the type flies, has no gravity or uses a flying
     *  navigator; also true if it can't be created or isn't a mob. */
    private static boolean flies(EntityType<?> type) {
        if (probeLevel == null) return false;
        net.minecraft.world.entity.Entity e;
        try {
            e = type.m_20615_(probeLevel);
        } catch (Throwable t) {
            /* a type that can't be created is left out */
            return true;
        }
        if (e == null) return true;
        try {
            if (!(e instanceof net.minecraft.world.entity.Mob mob)) return true;
            if (mob instanceof net.minecraft.world.entity.FlyingMob
                    || mob instanceof net.minecraft.world.entity.animal.FlyingAnimal
                    || mob instanceof net.minecraft.world.entity.monster.Vex
                    || mob instanceof net.minecraft.world.entity.monster.Blaze
                    || mob.m_20068_()
                    || mob.m_21573_() instanceof net.minecraft.world.entity.ai.navigation.FlyingPathNavigation)
                return true;
            return false;
        } catch (Throwable t) {
            return true;
        } finally {
            // Runs on every path after creation, so the probe entity is discarded whether the
            // checks return true, return false or throw.
            e.m_146870_();
        }
    }

    /** Types that are never picked for Hell. */
    private static final java.util.Set<String> NOT_IN_HELL = java.util.Set.of(
            "minecraft:illusioner");

    /** A monster for Hell. Draws that hit NOT_IN_HELL are retried; after 20 of them
     *  a fixed type is returned. */
    @Nullable
    public static EntityType<?> pickHell(net.minecraft.util.RandomSource random) {
        // At most 20 draws. A null draw means the pool is empty and ends the loop at once.
        for (int i = 0; i < 20; i++) {
            EntityType<?> t = pickHellAny(random);
            if (t == null) return null;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(t);
            if (id == null || !NOT_IN_HELL.contains(id.toString())) return t;
        }
        // Reached only when all 20 draws hit NOT_IN_HELL, for example when the pool holds nothing
        // but illusioners.
        return EntityType.f_20501_;
    }

    /** One draw, from the vanilla part if the config asks for vanilla only. */
    @Nullable
    private static EntityType<?> pickHellAny(net.minecraft.util.RandomSource random) {
        if (!ChanceConfig.HELL_VANILLA_ONLY.get()) return pick(random);
        if (pool.isEmpty()) rebuild(null);
        // With vanilla empty but the whole pool not, the draw falls back to the whole pool.
        if (vanilla.isEmpty()) return pick(random); /* no vanilla monsters: use the whole pool */
        return vanilla.get(random.m_188503_(vanilla.size()));
    }

    /** Removes a type from both pools until the next rebuild. */
    public static void reject(EntityType<?> type) {
        // Working on copies leaves any list already handed out unchanged. remove drops one
        // occurrence, and each registry type occurs once.
        List<EntityType<?>> copy = new ArrayList<>(pool);
        copy.remove(type);
        pool = copy;
        List<EntityType<?>> copy2 = new ArrayList<>(vanilla);
        copy2.remove(type);
        vanilla = copy2;
    }
}
