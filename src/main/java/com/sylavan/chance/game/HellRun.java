/*
 * A mutable record of one trial run. The constructor fixes identity and setup, and every other
 * field starts at its default. save writes only part of the state, and load restores that part.
 * Timers, spawn counters, the waiting, exiting, enemy and touched sets, and several other fields
 * are never written. They come back at their defaults after a load, which is why load also sets
 * needsReset.
 */
package com.sylavan.chance.game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;

/** One player's (or one rescue team's) descent into the trial. */
public final class HellRun {

    public UUID player;
    public int slot;
    /**
     * Fixed at construction, and it drives enemiesPerRound.
     */
    public final int level;
    public int rounds;
    public CompoundTag rollback;

    /**
     * Stored as its ordinal and read back with Phase.byId, so reordering the Phase constants
     * changes what saved runs mean.
     */
    public Phase phase = Phase.PREPARING;
    public int round = 1;
    public int timer;
    public int bonus;
    public int kills;
    public boolean bowGiven;
    public int rewindSeconds;
    public float arenaHealth;
    public boolean restored;
    public final Set<String> givenRewards = new HashSet<>();

    /** Players being rescued; empty for an ordinary run. */
    public final List<UUID> rescuing = new ArrayList<>();

    /** Rescue partner and their stored inventory. */
    public UUID partner;
    public CompoundTag partnerPack;
    public boolean partnerIn;
    /** The fallen player being rescued, with their gear and inventory. */
    public UUID fallen;
    public ListTag fallenGear = new ListTag();
    public CompoundTag fallenPack;
    public boolean mateHornGiven;
    public boolean mateHornBlown;
    /** The mate that has been rescued. */
    public UUID rescuedMate;

    /** The rift arena slot (-1 if none) and whether the run is inside it. */
    public int riftSlot = -1;
    public boolean inRift;

    public int morphTo = -1;
    public boolean morphDone;
    public int partnerTimer;
    public boolean partnerLanding;

    public final Set<UUID> waiting = new HashSet<>();
    public int gateClose = -1;
    public final Set<UUID> exiting = new HashSet<>();
    public int closeAt = -1;

    public UUID zombie;
    /**
     * Backed by ConcurrentHashMap, so iterating it while entries are added or removed does not
     * throw ConcurrentModificationException.
     */
    public final Set<UUID> enemies = ConcurrentHashMap.newKeySet();
    public final Set<UUID> touched = new HashSet<>();

    public int toSpawn;
    public int spawnCooldown;
    public int roundTotal;
    public int roundKilled;
    public int spawnIndex;
    /** Server tick of the last cheer. */
    public int lastCheerTick = -1000;
    public int waited;
    public boolean needsReset;

    public HellRun(UUID player, int slot, int level, int rounds, CompoundTag rollback) {
        this.player = player;
        this.slot = slot;
        this.level = level;
        this.rounds = rounds;
        this.rollback = rollback;
    }

    /**
     * A run counts as a rescue only when the rescuing list holds at least one id.
     */
    public boolean isRescue() {
        return !rescuing.isEmpty();
    }

    /**
     * Example: level 2 gives 3 enemies, or 4 while inside a rift.
     */
    public int enemiesPerRound() {
        // one extra enemy per round inside a rift
        return level + 1 + (inRift ? 1 : 0);
    }

    /**
     * The high half of the UUID is constant and the low half is the slot, so each slot maps to
     * exactly one UUID.
     */
    public UUID floorKey() {
        return new UUID(24301L, slot);
    }

    /**
     * partner, fallen and rescuedMate with their packs are written only when non-null. A null pack
     * is stored as an empty compound, so load turns it into an empty tag rather than null.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("player", player);
        tag.m_128405_("slot", slot);
        tag.m_128405_("level", level);
        tag.m_128405_("rounds", rounds);
        tag.m_128365_("rollback", rollback);
        tag.m_128405_("phase", phase.ordinal());
        tag.m_128405_("round", round);
        tag.m_128405_("bonus", bonus);
        tag.m_128405_("kills", kills);
        tag.m_128379_("bow", bowGiven);
        tag.m_128405_("rewind", rewindSeconds);
        tag.m_128350_("arenaHealth", arenaHealth);
        tag.m_128379_("restored", restored);
        ListTag given = new ListTag();
        givenRewards.forEach(r -> given.add(StringTag.m_129297_(r)));
        tag.m_128365_("given", given);
        ListTag resc = new ListTag();
        // Each UUID is stored as an int-array tag, which is why load reads this list with type 11.
        rescuing.forEach(id -> resc.add(NbtUtils.m_129226_(id)));
        tag.m_128365_("rescuing", resc);
        if (partner != null) {
            tag.m_128362_("partner", partner);
            tag.m_128365_("partnerPack", partnerPack == null ? new CompoundTag() : partnerPack);
            tag.m_128379_("partnerIn", partnerIn);
        }
        if (fallen != null) {
            tag.m_128362_("fallen", fallen);
            tag.m_128365_("fallenGear", fallenGear);
            tag.m_128365_("fallenPack", fallenPack == null ? new CompoundTag() : fallenPack);
        }
        if (rescuedMate != null) {
            tag.m_128362_("rescuedMate", rescuedMate);
        }
        tag.m_128379_("mateHornGiven", mateHornGiven);
        tag.m_128379_("mateHornBlown", mateHornBlown);
        tag.m_128405_("riftSlot", riftSlot);
        tag.m_128379_("inRift", inRift);
        tag.m_128405_("morphTo", morphTo);
        tag.m_128379_("morphDone", morphDone);
        return tag;
    }

    public static HellRun load(CompoundTag tag) {
        // Missing keys read as zero, false or an empty compound through the NBT getters, so older
        // or partial tags still load.
        HellRun r = new HellRun(tag.m_128342_("player"), tag.m_128451_("slot"),
                tag.m_128451_("level"), tag.m_128451_("rounds"), tag.m_128469_("rollback"));
        r.phase = Phase.byId(tag.m_128451_("phase"));
        r.round = tag.m_128451_("round");
        r.bonus = tag.m_128451_("bonus");
        r.kills = tag.m_128451_("kills");
        r.bowGiven = tag.m_128471_("bow");
        r.rewindSeconds = tag.m_128451_("rewind");
        r.arenaHealth = tag.m_128457_("arenaHealth");
        r.restored = tag.m_128471_("restored");
        // Type 8 selects string tags; other types read as an empty list.
        ListTag given = tag.m_128437_("given", 8);
        for (int i = 0; i < given.size(); i++) {
            r.givenRewards.add(given.m_128778_(i));
        }
        ListTag resc = tag.m_128437_("rescuing", 11);
        for (int i = 0; i < resc.size(); i++) {
            r.rescuing.add(NbtUtils.m_129233_(resc.get(i)));
        }
        // The pack and flag are read only when the id is present, matching the conditional write
        // in save.
        if (tag.m_128403_("partner")) {
            r.partner = tag.m_128342_("partner");
            r.partnerPack = tag.m_128469_("partnerPack");
            r.partnerIn = tag.m_128471_("partnerIn");
        }
        if (tag.m_128403_("fallen")) {
            r.fallen = tag.m_128342_("fallen");
            r.fallenGear = tag.m_128437_("fallenGear", 10);
            r.fallenPack = tag.m_128469_("fallenPack");
        }
        if (tag.m_128403_("rescuedMate")) {
            r.rescuedMate = tag.m_128342_("rescuedMate");
        }
        r.mateHornGiven = tag.m_128471_("mateHornGiven");
        r.mateHornBlown = tag.m_128471_("mateHornBlown");
        // Checked with contains because a missing int reads as 0, which is a valid slot; the
        // absent case must become -1.
        r.riftSlot = tag.m_128441_("riftSlot") ? tag.m_128451_("riftSlot") : -1;
        r.inRift = tag.m_128471_("inRift");
        r.morphTo = tag.m_128441_("morphTo") ? tag.m_128451_("morphTo") : -1;
        r.morphDone = tag.m_128471_("morphDone");
        // Arena state is not saved, so every loaded run is marked for a reset.
        r.needsReset = true; // a loaded run's arena state needs resetting
        return r;
    }
}
