/*
 * Snapshot of one player's saved state, holding fixed fields for identity, position, level, pack
 * and weapon, plus mutable rescue fields. save writes all of it to NBT and load rebuilds it from
 * those same keys.
 */
package com.sylavan.chance.game;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A player's saved state: where they were, their level, their pack and weapon,
 * and how their rescue stands.
 */
public final class Soul {
    /**
     * Saved by ordinal, so reordering or inserting constants changes what existing saved souls
     * load as.
     */
    public enum State {
        FIGHTING,
        LOST,
        RESCUING,
        REVIVE
    }

    public final UUID player;
    public final String name;
    public final ResourceKey<Level> dim;
    public final Vec3 pos;
    public final int level;
    public final CompoundTag pack;
    public final ItemStack weapon;

    /**
     * A soul that is newly built, or loaded without a state key, starts as FIGHTING, because a
     * missing int reads as 0.
     */
    public State state = State.FIGHTING;
    @Nullable public UUID rescuer;
    public String nemesis = "";

    public Soul(UUID player, String name, ResourceKey<Level> dim, Vec3 pos,
                int level, CompoundTag pack, ItemStack weapon) {
        this.player = player;
        this.name = name;
        this.dim = dim;
        this.pos = pos;
        this.level = level;
        this.pack = pack;
        this.weapon = weapon;
    }

    /** Block coordinates as "x y z". */
    public String where() {
        // Flooring before the cast rounds toward negative infinity, so x = -0.5 prints as -1, not
        // 0.
        return (int) Math.floor(pos.f_82479_) + " " + (int) Math.floor(pos.f_82480_) + " "
                + (int) Math.floor(pos.f_82481_);
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("player", player);
        t.m_128359_("name", name);
        // Only the location string is stored, and load rebuilds the key under the dimension
        // registry.
        t.m_128359_("dim", dim.m_135782_().toString());
        t.m_128347_("x", pos.f_82479_);
        t.m_128347_("y", pos.f_82480_);
        t.m_128347_("z", pos.f_82481_);
        t.m_128405_("level", level);
        t.m_128365_("pack", pack);
        t.m_128365_("weapon", weapon.m_41739_(new CompoundTag()));
        t.m_128405_("state", state.ordinal());
        // The rescuer key is written only when one is set, and load checks that the key exists
        // before reading it.
        if (rescuer != null) t.m_128362_("rescuer", rescuer);
        t.m_128359_("nemesis", nemesis);
        return t;
    }

    public static Soul load(CompoundTag t) {
        Soul s = new Soul(
                t.m_128342_("player"),
                t.m_128461_("name"),
                ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(t.m_128461_("dim"))),
                new Vec3(t.m_128459_("x"), t.m_128459_("y"), t.m_128459_("z")),
                t.m_128451_("level"),
                t.m_128469_("pack"),
                ItemStack.m_41712_(t.m_128469_("weapon")));
        // Out-of-range ordinals are clamped: 7 loads as REVIVE and -1 loads as FIGHTING.
        s.state = State.values()[Math.max(0, Math.min(State.values().length - 1, t.m_128451_("state")))];
        if (t.m_128403_("rescuer")) s.rescuer = t.m_128342_("rescuer");
        s.nemesis = t.m_128461_("nemesis");
        return s;
    }
}
