/*
 * Holds the per-player state of one dream run: its settings and progress counters, a snapshot of
 * the player's home position, inventory, effects, health, food, experience, ender chest and spawn,
 * plus nightmare-realm and combat bookkeeping. save writes a chosen subset of these fields into a
 * CompoundTag, and load rebuilds a run from such a tag. load passes the final home data through
 * the constructor and then fills the mutable fields. Fields that save does not write, such as the
 * timer, enemy sets, spawn counters, co-op and travel data, come back at their declared defaults,
 * and load flags every restored run with needsReset. activeSlot, curRound and curRounds choose
 * between the normal and nightmare counters based on inNightmare.
 */
package com.sylavan.chance.dream;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class DreamRun {

    public final UUID player;
    public DreamMode mode;
    public int slot;
    public int rounds;
    public int level;

    /**
     * Phases are persisted by ordinal in save, so inserting or reordering constants changes which
     * phase an already saved number maps back to through byId.
     */
    public enum Phase {
        ENTER, ARRIVE, INTRO, FIGHT, CLEARED, VICTORY, WAKE, FAIL,
        NIGHTMARE, PICK, CURSED, MARKET, GUEST;

        /** Tra ve ENTER neu id nam ngoai pham vi, khong bao gio throw. */
        public static Phase byId(int id) {
            Phase[] v = values();
            return id >= 0 && id < v.length ? v[id] : ENTER;
        }
    }

    public Phase phase = Phase.ENTER;
    public int round = 1;
    public int timer;
    public int bonus;
    public int kills;

    /**
     * Reward identifiers already handed out in this run; save writes them as a string list and
     * load re-adds them, so a repeated identifier collapses into one entry.
     */
    public final Set<String> givenRewards = new HashSet<>();

    /**
     * The home fields are final and set only by the constructor, which is why load must pass them
     * as constructor arguments instead of assigning them afterwards.
     */
    public final ResourceKey<Level> homeDim;
    public final Vec3 homePos;
    public final float homeYaw;
    public final float homePitch;
    @Nullable
    public final BlockPos sleepPos;
    public final boolean groundSleep;

    public ListTag savedInventory = new ListTag();
    public ListTag savedEffects = new ListTag();
    /**
     * These defaults apply only to a run whose snapshot was never filled in; load replaces them
     * with the values held in the tag.
     */
    public float savedHealth = 20, savedAbsorption;
    public int savedFood = 20;
    public float savedSaturation = 5;
    public int savedXpLevel, savedXpTotal;
    public float savedXpProgress;

    public ListTag savedEnder = new ListTag();
    public CompoundTag savedSpawn = new CompoundTag();

    public boolean borrowed;

    public boolean calmedDeath;

    public boolean hornGiven;
    public boolean hornBlown;

    public boolean inNightmare;
    public DreamMode realmMode = DreamMode.ABYSS;
    public boolean melodyGiven;

    public ListTag fragileGifts = new ListTag();

    public int hornRound;
    /**
     * A value of -1 means no realm slot is set, so activeSlot falls back to slot; load also
     * restores -1 when the key is missing.
     */
    public int realmSlot = -1;
    public int nmRound, nmRounds;
    public ListTag treasure = new ListTag();

    /**
     * Neither these sets nor the combat, co-op and travel fields below are written by save, so a
     * loaded run starts with them empty or at their declared values.
     */
    public final Set<UUID> enemies = ConcurrentHashMap.newKeySet();
    public final Set<UUID> touched = new HashSet<>();
    @Nullable
    public UUID titan;
    public int toSpawn;
    public int spawnCooldown;
    public int spawnIndex;

    public int roundTotal;
    public int roundKilled;

    public boolean hurtThisRound;

    public int lastKillTick = -10_000;
    public int fightStart;
    public int lastCheer = -1000;

    /** Dat true khi nap tu NBT. */
    public boolean needsReset;
    @Nullable
    public ResourceKey<Level> away;
    public int returnGrace;
    public boolean forfeit;

    /**
     * A value of -1 marks that no game mode is stored; load keeps this sentinel when the key is
     * absent.
     */
    public int savedGameMode = -1;
    public int arrowsBrought;
    public int marketShards;
    public boolean potUsed;

    public boolean hurtAny;
    @Nullable
    public UUID host;
    @Nullable
    public UUID mate;
    @Nullable
    public UUID mateWoke;
    public float pool;
    public float poolMax;
    @Nullable
    public UUID fallen;
    @Nullable
    public UUID shade;
    public int fallenAt;
    public int fallenMode = -1;
    public boolean shock;
    @Nullable
    public UUID bodyId;
    public int waited;
    public boolean wardenRolled;
    public boolean wardenDue;

    public int travelTarget = -1;
    public int travelTimer;
    @Nullable
    public Vec3 travelPos;
    public float travelYaw;
    public int travelWait;

    public DreamRun(UUID player, DreamMode mode, int slot, int rounds, int level,
                    ResourceKey<Level> homeDim,
                    Vec3 homePos, float homeYaw, float homePitch,
                    @Nullable BlockPos sleepPos, boolean groundSleep) {
        this.player = player;
        this.mode = mode;
        this.slot = slot;
        this.rounds = rounds;
        this.level = level;
        this.homeDim = homeDim;
        this.homePos = homePos;
        this.homeYaw = homeYaw;
        this.homePitch = homePitch;
        this.sleepPos = sleepPos;
        this.groundSleep = groundSleep;
    }

    /** Trong ac mong thi dung realmSlot neu da co, neu khong thi dung slot. */
    public int activeSlot() {
        // Example: with inNightmare true and realmSlot 3 this returns 3, with realmSlot still -1
        // it returns slot, and outside the nightmare it always returns slot.
        return inNightmare && realmSlot >= 0 ? realmSlot : slot;
    }

    /**
     * Example: with inNightmare true, nmRound 2 and round 5 this returns 2, and outside the
     * nightmare it returns 5; curRounds follows the same rule for the totals.
     */
    public int curRound() { return inNightmare ? nmRound : round; }

    public int curRounds() { return inNightmare ? nmRounds : rounds; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("player", player);
        // Mode, phase and realmMode are stored as enum ordinals and read back through the matching
        // byId method.
        t.m_128405_("mode", mode.ordinal());
        t.m_128405_("slot", slot);
        t.m_128405_("rounds", rounds);
        t.m_128405_("level", level);
        t.m_128405_("phase", phase.ordinal());
        t.m_128405_("round", round);
        t.m_128405_("bonus", bonus);
        t.m_128405_("kills", kills);
        ListTag given = new ListTag();
        givenRewards.forEach(s -> given.add(StringTag.m_129297_(s)));
        t.m_128365_("given", given);
        // The dimension is stored as its location string and rebuilt into a dimension key in load.
        t.m_128359_("homeDim", homeDim.m_135782_().toString());
        t.m_128347_("hx", homePos.f_82479_); t.m_128347_("hy", homePos.f_82480_); t.m_128347_("hz", homePos.f_82481_);
        t.m_128350_("hyaw", homeYaw); t.m_128350_("hpitch", homePitch);
        // sleepPos is written in packed form only when present; load tests for the key and
        // otherwise passes null, so a run without a sleep position survives a round trip.
        if (sleepPos != null) t.m_128356_("sleepPos", sleepPos.m_121878_());
        t.m_128379_("ground", groundSleep);
        t.m_128365_("inv", savedInventory);
        t.m_128365_("fx", savedEffects);
        t.m_128350_("health", savedHealth);
        t.m_128350_("absorb", savedAbsorption);
        t.m_128405_("food", savedFood);
        t.m_128350_("sat", savedSaturation);
        t.m_128405_("xpLevel", savedXpLevel);
        t.m_128405_("xpTotal", savedXpTotal);
        t.m_128350_("xpProgress", savedXpProgress);
        t.m_128365_("ender", savedEnder);
        t.m_128365_("spawn", savedSpawn);
        t.m_128379_("borrowed", borrowed);
        t.m_128379_("calmed", calmedDeath);
        t.m_128405_("savedGameMode", savedGameMode);
        t.m_128379_("hornGiven", hornGiven);
        t.m_128379_("hornBlown", hornBlown);
        t.m_128405_("realmMode", realmMode.ordinal());
        t.m_128379_("melodyGiven", melodyGiven);
        t.m_128365_("fragileGifts", fragileGifts);
        // Nightmare state is saved so that curRound, curRounds and activeSlot select the same
        // counters after a reload.
        t.m_128379_("inNightmare", inNightmare);
        t.m_128405_("hornRound", hornRound);
        t.m_128405_("realmSlot", realmSlot);
        t.m_128405_("nmRound", nmRound);
        t.m_128405_("nmRounds", nmRounds);
        t.m_128365_("treasure", treasure);
        return t;
    }

    public static DreamRun load(CompoundTag t) {
        // Missing keys for the constructor arguments come back as the tag getters' defaults,
        // because nothing here checks for their presence.
        DreamRun r = new DreamRun(t.m_128342_("player"), DreamMode.byId(t.m_128451_("mode")),
                t.m_128451_("slot"), t.m_128451_("rounds"), t.m_128451_("level"),
                ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation(t.m_128461_("homeDim"))),
                new Vec3(t.m_128459_("hx"), t.m_128459_("hy"), t.m_128459_("hz")),
                t.m_128457_("hyaw"), t.m_128457_("hpitch"),
                t.m_128441_("sleepPos") ? BlockPos.m_122022_(t.m_128454_("sleepPos")) : null,
                t.m_128471_("ground"));
        // Phase.byId falls back to ENTER for an out-of-range stored ordinal, so a tag written with
        // more phases than this enum still loads.
        r.phase = Phase.byId(t.m_128451_("phase"));
        r.round = t.m_128451_("round");
        r.bonus = t.m_128451_("bonus");
        r.kills = t.m_128451_("kills");
        // 8 = string tag, 10 = compound tag
        ListTag given = t.m_128437_("given", 8);
        for (int i = 0; i < given.size(); i++) r.givenRewards.add(given.m_128778_(i));
        r.savedInventory = t.m_128437_("inv", 10);
        r.savedEffects = t.m_128437_("fx", 10);
        r.savedHealth = t.m_128457_("health");
        r.savedAbsorption = t.m_128457_("absorb");
        r.savedFood = t.m_128451_("food");
        r.savedSaturation = t.m_128457_("sat");
        r.savedXpLevel = t.m_128451_("xpLevel");
        r.savedXpTotal = t.m_128451_("xpTotal");
        r.savedXpProgress = t.m_128457_("xpProgress");
        r.savedEnder = t.m_128437_("ender", 10);
        r.savedSpawn = t.m_128469_("spawn");
        r.borrowed = t.m_128471_("borrowed");
        r.calmedDeath = t.m_128471_("calmed");
        // This presence check and the one for realmSlot keep the -1 sentinel for tags that lack
        // the key, instead of the getter's default for a missing key.
        r.savedGameMode = t.m_128441_("savedGameMode") ? t.m_128451_("savedGameMode") : -1;
        r.hornGiven = t.m_128471_("hornGiven");
        r.hornBlown = t.m_128471_("hornBlown");
        // Khong co khoa thi mac dinh la ABYSS.
        r.realmMode = t.m_128441_("realmMode") ? DreamMode.byId(t.m_128451_("realmMode")) : DreamMode.ABYSS;
        r.melodyGiven = t.m_128471_("melodyGiven");
        // fragileGifts is read back as a string list, while treasure, inventory, effects and ender
        // chest are read as compound lists.
        r.fragileGifts = t.m_128437_("fragileGifts", 8);
        r.inNightmare = t.m_128471_("inNightmare");
        r.hornRound = t.m_128451_("hornRound");
        r.realmSlot = t.m_128441_("realmSlot") ? t.m_128451_("realmSlot") : -1;
        r.nmRound = t.m_128451_("nmRound");
        r.nmRounds = t.m_128451_("nmRounds");
        r.treasure = t.m_128437_("treasure", 10);
        // Every run built by load is flagged here, while runs made directly with the constructor
        // keep needsReset false.
        r.needsReset = true;
        return r;
    }
}
