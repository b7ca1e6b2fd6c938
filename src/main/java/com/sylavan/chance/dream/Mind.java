package com.sylavan.chance.dream;

import com.sylavan.chance.game.HellData;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.MindPacket;
import com.sylavan.chance.net.MindStatsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The dreamer's mind: the dream level (0..80), the win record, the bank towards the next Market
 * night and the unlocks bought there. It lives in the player's persisted data, so it survives
 * death and restarts.
 */
public final class Mind {
    private Mind() {}

    public static final int MAX = 80;
    /** Won dreams banked before a Market night is owed. */
    private static final int MARKET_EVERY = 5;

    /** Gear that can be unlocked to come along; Market's price arrays are indexed in this order. */
    public static final List<String> BRINGABLE =
            List.of("helmet", "chestplate", "leggings", "boots", "shield", "food", "axe");

    /** Hell sword per tier 0..4, the same ladder as the reward swords; tier 0 keeps one's own. */
    public static final Item[] HELL_SWORDS = {
            Items.f_42425_, Items.f_42383_, Items.f_42430_, Items.f_42388_, Items.f_42393_ };

    /** The live mind tag inside the player's persisted data. */
    public static CompoundTag tag(Player p) {
        return child(child(p.getPersistentData(), "PlayerPersisted"), "chance_mind");
    }

    private static CompoundTag sub(Player p, String key) {
        return child(tag(p), key);
    }

    /** The child tag under key, attached in case it was just created. */
    private static CompoundTag child(CompoundTag parent, String key) {
        CompoundTag t = parent.m_128469_(key);
        parent.m_128365_(key, t);
        return t;
    }

    public static int level(Player p) {
        return tag(p).m_128451_("level");
    }

    public static int streak(Player p) {
        return tag(p).m_128451_("streak");
    }

    /** Sets the level, clamped to 0..80, and tells the player. */
    public static void set(Player p, int level) {
        CompoundTag t = tag(p);
        int old = t.m_128451_("level");
        int now = Math.max(0, Math.min(MAX, level));
        t.m_128405_("level", now);
        if (p instanceof ServerPlayer sp) {
            ChanceNetwork.toPlayer(sp, new MindPacket(now, now - old, t.m_128451_("bank")));
        }
    }

    public static void add(Player p, int delta) {
        set(p, level(p) + delta);
    }

    /** A won dream: one level, one more per five bonus points, and the record. */
    public static void won(Player p, int bonus) {
        record(p);
        add(p, 1 + Math.max(0, bonus) / 5);
    }

    /** A won lucid dream: the record moves, the level does not. */
    public static void wonWithoutLevel(Player p) {
        record(p);
    }

    private static void record(Player p) {
        CompoundTag t = tag(p);
        int streak = t.m_128451_("streak") + 1;
        t.m_128405_("streak", streak);
        t.m_128405_("won", t.m_128451_("won") + 1);
        t.m_128405_("best", Math.max(streak, t.m_128451_("best")));
        int bank = t.m_128451_("bank") + 1;
        if (bank >= MARKET_EVERY) {
            bank = 0;
            t.m_128379_("market_next", true);
        }
        t.m_128405_("bank", bank);
    }

    /** A lost dream: one level down and the streak broken. */
    public static void lost(Player p) {
        CompoundTag t = tag(p);
        t.m_128405_("streak", 0);
        t.m_128405_("lost", t.m_128451_("lost") + 1);
        add(p, -1);
    }

    /** True once when a Market night is owed; taking it clears the debt. */
    public static boolean takeMarketNext(Player p) {
        CompoundTag t = tag(p);
        boolean owed = t.m_128471_("market_next");
        t.m_128379_("market_next", false);
        return owed;
    }

    /** Whether {@code what} comes along to {@code where} ("hell" or "dream"). */
    public static boolean brings(Player p, String where, String what) {
        return sub(p, "bring_" + where).m_128471_(what);
    }

    public static void unlockBring(Player p, String where, String what) {
        sub(p, "bring_" + where).m_128379_(what, true);
    }

    public static int hellSword(Player p) {
        return tag(p).m_128451_("hell_sword");
    }

    public static void setHellSword(Player p, int tier) {
        tag(p).m_128405_("hell_sword", Math.max(0, Math.min(HELL_SWORDS.length - 1, tier)));
    }

    /** The boost bought for a mode, 0..3. */
    public static int upgrade(Player p, DreamMode mode) {
        return sub(p, "upgrades").m_128451_(mode.id);
    }

    public static void setUpgrade(Player p, DreamMode mode, int level) {
        sub(p, "upgrades").m_128405_(mode.id, Math.max(0, Math.min(3, level)));
    }

    /** Dream slots that take deposited enchants: the weapon, and the armor and shield brought along. */
    public static List<String> enchantable(Player p) {
        List<String> out = new ArrayList<>(List.of("weapon"));
        for (String what : List.of("helmet", "chestplate", "leggings", "boots", "shield")) {
            if (brings(p, "dream", what)) out.add(what);
        }
        return out;
    }

    /** Deposited enchant levels for a slot, keyed by enchantment id. */
    public static CompoundTag enchants(Player p, String slot) {
        return child(sub(p, "enchants"), slot);
    }

    public static void addEnchant(Player p, String slot, String enchantment, int level) {
        CompoundTag t = enchants(p, slot);
        t.m_128405_(enchantment, Math.max(level, t.m_128451_(enchantment)));
    }

    /** The informant's numbers and the unlocks of one side (hell or dream). */
    public static MindStatsPacket stats(ServerPlayer p, boolean hell) {
        CompoundTag t = tag(p);
        int[] prog = HellData.get(p.f_8924_).progress(p.m_20148_());
        String where = hell ? "hell" : "dream";
        List<String> lines = new ArrayList<>();
        for (String what : BRINGABLE) {
            if (brings(p, where, what)) lines.add("chance.stats.bring\u0001#chance.market.what." + what);
        }
        if (hell && hellSword(p) > 0) lines.add("chance.stats.hellsword\u0001" + hellSword(p));
        if (!hell) {
            for (DreamMode m : DreamMode.values()) {
                int u = upgrade(p, m);
                if (u > 0) lines.add("chance.stats.upgrade\u0001#chance.dream.name." + m.id + "\u0001" + u);
            }
        }
        List<String> slots = hell ? List.of("hell_weapon", "hell_shield") : enchantable(p);
        for (String slot : slots) {
            CompoundTag e = enchants(p, slot);
            for (String id : e.m_128431_()) {
                lines.add("chance.stats.enchant\u0001#chance.market.slot." + slot + "\u0001" + id
                        + "\u0001" + e.m_128451_(id));
            }
        }
        return new MindStatsPacket(hell, level(p), t.m_128451_("won"), t.m_128451_("lost"),
                streak(p), t.m_128451_("best"), t.m_128451_("bank"), prog[0], prog[1], lines);
    }
}
