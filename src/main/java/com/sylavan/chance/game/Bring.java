package com.sylavan.chance.game;

import com.sylavan.chance.dream.Mind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/** Gear a dreamer brings along, equipped on entry, and the deposited
 *  enchants applied to it. */
public final class Bring {
    private Bring() {}

    /** One granted item. slot == null: it just lands in the bag. */
    public record Carried(@Nullable EquipmentSlot slot, String what, ItemStack stack) {}

    /** What this dreamer brings to {@code where}, from their current gear. */
    public static List<Carried> collect(ServerPlayer p, String where) {
        List<Carried> out = new ArrayList<>();
        for (String what : Mind.BRINGABLE) {
            if (!Mind.brings(p, where, what)) continue;
            // Names not listed here are ignored.
            switch (what) {
                case "helmet" -> armor(p, EquipmentSlot.HEAD, what, out);
                case "chestplate" -> armor(p, EquipmentSlot.CHEST, what, out);
                case "leggings" -> armor(p, EquipmentSlot.LEGS, what, out);
                case "boots" -> armor(p, EquipmentSlot.FEET, what, out);
                case "shield" -> {
                    ItemStack s = find(p, st -> st.m_41720_() instanceof ShieldItem);
                    // Armor, shields and axes come as one fully repaired copy. Food keeps its
                    // whole stack size and is not repaired.
                    if (s != null) out.add(new Carried(EquipmentSlot.OFFHAND, what, repaired(s)));
                }
                case "food" -> {
                    ItemStack s = find(p, ItemStack::m_41614_);
                    if (s != null) out.add(new Carried(null, what, s.m_41777_()));
                }
                case "axe" -> {
                    ItemStack s = find(p, st -> st.m_41720_() instanceof AxeItem);
                    if (s != null) out.add(new Carried(null, what, repaired(s)));
                }
                default -> {}
            }
        }
        return out;
    }

    private static void armor(ServerPlayer p, EquipmentSlot slot, String what, List<Carried> out) {
        ItemStack s = p.m_6844_(slot);
        if (!s.m_41619_()) out.add(new Carried(slot, what, repaired(s)));
    }

    /** Offhand first, then the first matching main-inventory stack. */
    @Nullable
    private static ItemStack find(ServerPlayer p, Predicate<ItemStack> test) {
        if (test.test(p.m_21206_())) return p.m_21206_();
        for (ItemStack s : p.m_150109_().f_35974_) if (!s.m_41619_() && test.test(s)) return s;
        return null;
    }

    /** A single, fully repaired copy. */
    private static ItemStack repaired(ItemStack s) {
        ItemStack c = s.m_255036_(1);
        // Only damageable items have their damage reset.
        if (c.m_41763_()) c.m_41721_(0);
        return c;
    }

    /** Dream entry: equip the granted items (enchanted, kept, slotted —
     *  into their slot if it holds the same item or is empty, else the bag). */
    public static void equip(ServerPlayer p, List<Carried> things, boolean dream) {
        for (Carried c : things) {
            ItemStack s = c.stack().m_41777_();
            // Deposited enchants apply only when entering a dream.
            if (dream) enchant(p, c.what(), s);
            // The tag lets the item survive ArenaKit.endOfRound.
            ArenaKit.keep(s);
            // Only armor replaces a worn piece of the same item. The offhand is filled only when
            // empty, otherwise the item goes to the bag.
            if (c.slot() != null && c.slot().m_20743_() == EquipmentSlot.Type.ARMOR
                && ItemStack.m_41656_(p.m_6844_(c.slot()), s)) {
                p.m_8061_(c.slot(), s); // replaces the worn piece with the prepared copy
            } else if (c.slot() != null && p.m_6844_(c.slot()).m_41619_()) {
                p.m_8061_(c.slot(), s);
            } else if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
        }
        p.f_36095_.m_38946_();
    }

    /** The fight's weapon: the dreamer's own, unless the hell sword of their
     *  tier is better, then deposited enchants applied. */
    public static ItemStack hellWeapon(ServerPlayer p, ItemStack weapon) {
        ItemStack w = weapon.m_41777_();
        int tier = Mind.hellSword(p);
        // A tier of 0 or less keeps the dreamer's own weapon.
        if (tier > 0) {
            ItemStack least = new ItemStack(Mind.HELL_SWORDS[tier]);
            // An empty weapon always takes the hell sword.
            if (w.m_41619_() || Rewards.isBetter(least, w)) w = least;
        }
        // Enchants are applied after the choice, so a swapped-in sword gets them too.
        enchant(p, "hell_weapon", w);
        return w;
    }

    /** Raises the stack's enchants to the levels deposited for slot; mutates the stack. */
    public static void enchant(ServerPlayer p, String slot, ItemStack s) {
        if (s.m_41619_()) return;
        CompoundTag e = Mind.enchants(p, slot);
        for (String key : e.m_128431_()) {
            Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(key));
            if (ench == null) continue; // unknown enchantment id
            int lvl = e.m_128451_(key);
            // Enchants are only ever raised, never lowered.
            if (EnchantmentHelper.m_44843_(ench, s) >= lvl) continue;
            Map<Enchantment, Integer> map = EnchantmentHelper.m_44831_(s);
            map.put(ench, lvl);
            // The full enchantment map is rewritten for each raised enchant.
            EnchantmentHelper.m_44865_(map, s);
        }
    }
}
