/*
 * Keeps all trial state in one saved-data object in the overworld's data storage. get either reads
 * the stored tag through load or starts from an empty instance. The save method writes each
 * collection under its own key, and load rebuilds them. Runs, dreams and souls are re-keyed by
 * their own player field on load, so the map keys always come from the records themselves.
 * freeSlot and runOf both answer their queries by scanning the runs map.
 */
package com.sylavan.chance.game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * All trial state lives in the overworld's saved data so it survives restarts.
 */
public final class HellData extends SavedData {

    /**
     * The storage key that get looks up; data written under another name is not found by get.
     */
    private static final String NAME = "chance_hell";

    /** playerId → [level, deaths, soulHearts, reserve] */
    public final Map<UUID, int[]> progress = new HashMap<>();
    /**
     * Sets of integer slot numbers, written as plain lists of int tags.
     */
    public final Set<Integer> builtSlots = new HashSet<>();
    public final Map<UUID, HellRun> runs = new HashMap<>();
    public final Map<UUID, com.sylavan.chance.dream.DreamRun> dreams = new HashMap<>();
    public final Set<Integer> dreamBuilt = new HashSet<>();
    /** playerId → their soul. Ghosts are restored from this when they log in. */
    public final Map<UUID, Soul> souls = new HashMap<>();

    /**
     * HellData::load runs when stored data exists under NAME, and HellData::new runs when it does
     * not.
     */
    public static HellData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(HellData::load, HellData::new, NAME);
    }

    /**
     * Returns the live array rather than a copy, so callers update progress in place. An unknown
     * player gets a zeroed array in the order [level, deaths, soulHearts, reserve], and that array
     * is stored at once.
     */
    public int[] progress(UUID player) {
        return progress.computeIfAbsent(player, k -> new int[4]);
    }

    public int freeSlot() {
        return freeSlot(0);
    }

    /**
     * Collects every run's slot, plus its riftSlot when that is not negative, then counts up from
     * base to the first unused number. Example: slots 0 and 1 with rift 3 give freeSlot(0) = 2 and
     * freeSlot(3) = 4. Only runs are consulted; dreams and the built sets are not.
     */
    public int freeSlot(int base) {
        Set<Integer> used = new HashSet<>();
        runs.values().forEach(r -> {
            used.add(r.slot);
            if (r.riftSlot >= 0) {
                used.add(r.riftSlot);
            }
        });
        int slot = base;
        while (used.contains(slot)) {
            slot++;
        }
        return slot;
    }

    @Nullable
    public HellRun runOf(UUID player) {
        HellRun own = runs.get(player);
        if (own != null) {
            return own;
        }
        for (HellRun r : runs.values()) {
            if (player.equals(r.partner) || player.equals(r.fallen)) {
                return r;
            }
        }
        return null;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag prog = new CompoundTag();
        // Each entry is stored under its UUID string, and UUID.fromString in load parses it back.
        progress.forEach((id, p) -> {
            CompoundTag e = new CompoundTag();
            e.m_128405_("level", p[0]);
            e.m_128405_("deaths", p[1]);
            e.m_128405_("soulHearts", p[2]);
            e.m_128405_("reserve", p[3]);
            prog.m_128365_(id.toString(), e);
        });
        tag.m_128365_("progress", prog);

        ListTag built = new ListTag();
        builtSlots.forEach(s -> built.add(IntTag.m_128679_(s)));
        tag.m_128365_("built", built);

        ListTag list = new ListTag();
        runs.values().forEach(r -> list.add(r.save()));
        tag.m_128365_("runs", list);
        ListTag dreamList = new ListTag();
        dreams.values().forEach(r -> dreamList.add(r.save()));
        tag.m_128365_("dreams", dreamList);
        ListTag dreamBuiltList = new ListTag();
        dreamBuilt.forEach(s -> dreamBuiltList.add(IntTag.m_128679_(s)));
        tag.m_128365_("dreamBuilt", dreamBuiltList);
        ListTag soulList = new ListTag();
        souls.values().forEach(s -> soulList.add(s.save()));
        tag.m_128365_("souls", soulList);
        return tag;
    }

    private static HellData load(CompoundTag tag) {
        HellData data = new HellData();
        CompoundTag prog = tag.m_128469_("progress");
        for (String key : prog.m_128431_()) {
            CompoundTag e = prog.m_128469_(key);
            data.progress.put(UUID.fromString(key), new int[] {
                    e.m_128451_("level"), e.m_128451_("deaths"), e.m_128451_("soulHearts"), e.m_128451_("reserve")});
        }
        // The second argument is the NBT element type (3 is int, 10 is compound). A list of
        // another type, or a missing list, reads as empty.
        ListTag built = tag.m_128437_("built", 3);
        for (int i = 0; i < built.size(); i++) {
            data.builtSlots.add(built.m_128763_(i));
        }

        ListTag list = tag.m_128437_("runs", 10);
        for (int i = 0; i < list.size(); i++) {
            HellRun run = HellRun.load(list.m_128728_(i));
            // A run is re-keyed by its saved player id, so two runs with the same id leave only
            // the one loaded last.
            data.runs.put(run.player, run);
        }
        ListTag dreamList = tag.m_128437_("dreams", 10);
        for (int i = 0; i < dreamList.size(); i++) {
            com.sylavan.chance.dream.DreamRun run = com.sylavan.chance.dream.DreamRun.load(dreamList.m_128728_(i));
            data.dreams.put(run.player, run);
        }
        ListTag dreamBuiltList = tag.m_128437_("dreamBuilt", 3);
        for (int i = 0; i < dreamBuiltList.size(); i++) {
            data.dreamBuilt.add(dreamBuiltList.m_128763_(i));
        }
        ListTag soulList = tag.m_128437_("souls", 10);
        for (int i = 0; i < soulList.size(); i++) {
            Soul soul = Soul.load(soulList.m_128728_(i));
            data.souls.put(soul.player, soul);
        }
        return data;
    }
}
