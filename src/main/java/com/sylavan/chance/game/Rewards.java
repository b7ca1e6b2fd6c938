package com.sylavan.chance.game;

import com.sylavan.chance.ChanceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The weapon a player keeps, and the tiered rewards a run hands out.
 */
public final class Rewards {
    private Rewards() {}

    /**
     * Words in a registry path that mark an item as a blade even when it is not a
     * {@link SwordItem}.
     */
    private static final String[] BLADE_WORDS = {
            "sword", "katana", "blade", "saber", "sabre", "dagger", "rapier", "scythe",
            "spear", "glaive", "halberd", "mace", "hammer", "tachi", "uchigatana",
            "longsword", "greatsword", "cleaver", "sickle", "lance"
    };

    /**
     * The most valuable melee weapon the player carries, repaired, or null.
     *
     * The whole inventory is searched, not just the held item. Ranking is by
     * {@link #meleePriority} first, then by {@link #strength}.
     */
    @Nullable
    public static ItemStack keptWeapon(Player player) {
        ItemStack held = player.m_21205_();
        // The held item is the starting best only when it ranks as melee at all.
        ItemStack best = meleePriority(held) > 0 ? held : ItemStack.f_41583_;

        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // The held stack also sits in the inventory; skipping it by identity keeps it from
            // being weighed against itself.
            if (s == held || meleePriority(s) == 0) continue;
            // isBetter is strict, so on a tie the held item, then the lowest slot, wins.
            if (best.m_41619_() || isBetter(s, best)) best = s;
        }

        return best.m_41619_() ? null : repaired(best);
    }

    /** Priority first, then strength. */
    static boolean isBetter(ItemStack a, ItemStack b) {
        int pa = meleePriority(a), pb = meleePriority(b);
        if (pa != pb) return pa > pb;
        // A margin of 1e-6 treats float noise as a tie, so the earlier candidate stays.
        return strength(a) > strength(b) + 1e-6;
    }

    /**
     * The player's kept weapon if it is stronger than a diamond sword, otherwise a
     * diamond sword.
     */
    public static ItemStack dreamWeapon(Player player) {
        ItemStack own = keptWeapon(player);
        ItemStack diamond = new ItemStack(Items.f_42388_);
        // The kept weapon must be strictly stronger, and a tie gives the diamond sword. With no
        // kept weapon the diamond sword is returned.
        return own != null && strength(own) > strength(diamond) ? own : diamond;
    }

    /**
     * Damage (including the bonus against undead) times attack speed.
     *
     * Speed bottoms out so a weapon never reads as zero.
     */
    public static double strength(ItemStack s) {
        // Base speed 4.0 plus additive modifiers only. A -2.4 speed and +6 damage give (1+6)*1.6 =
        // 11.2. A -4 speed gives 0, which is floored to 0.2.
        double speed = 4.0;
        for (AttributeModifier mod : s.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22283_)) {
            if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) speed += mod.m_22218_();
        }
        double dmg = 1.0 + attackDamage(s) + EnchantmentHelper.m_44833_(s, MobType.f_21641_);
        return dmg * Math.max(0.2, speed);
    }

    private static ItemStack repaired(ItemStack s) {
        ItemStack copy = s.m_255036_(1);
        if (copy.m_41763_()) copy.m_41721_(0);
        return copy;
    }

    /** blade 3 / axe or trident 2 / other melee with 3+ damage 1 / anything else 0. */
    static int meleePriority(ItemStack s) {
        if (s.m_41619_()) return 0;
        Item item = s.m_41720_();
        if (item instanceof ProjectileWeaponItem || item instanceof ShieldItem
                || item instanceof ArmorItem) return 0;
        double dmg = attackDamage(s);
        // Zero damage rules out even a SwordItem.
        if (dmg <= 0) return 0;
        if (item instanceof SwordItem) return 3;
        // A missing registry key gives an empty path, which matches no word.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        String path = id == null ? "" : id.m_135815_().toLowerCase(Locale.ROOT);
        // Words are checked before the axe and digger cases, so any digger or axe whose path
        // contains one ranks 3. Matching is by substring, so "sword" also hits longer names.
        for (String w : BLADE_WORDS) if (path.contains(w)) return 3;
        if (item instanceof AxeItem
                || item instanceof TridentItem) return 2;
        // other tools are not counted as weapons
        if (item instanceof DiggerItem) return 0;
        // Plain items need at least 3 added damage to count.
        return dmg >= 3.0 ? 1 : 0;
    }

    static double attackDamage(ItemStack s) {
        double sum = 0;
        for (AttributeModifier mod : s.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            // Only additive modifiers count. Multiplying ones are ignored.
            if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) sum += mod.m_22218_();
        }
        return sum;
    }

    // Gear scales by a five-rung tier ladder; the keys name the piece, not its
    // material ("armor:boots" means boots of any tier).
    private static final Item[][] ARMOR = {
            { Items.f_42464_, Items.f_42465_, Items.f_42466_, Items.f_42467_ },
            { Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_ },
            { Items.f_42476_, Items.f_42477_, Items.f_42478_, Items.f_42479_ },
            { Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_ },
            { Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_ }
    };
    private static final String[] ARMOR_KEYS = { "helmet", "chestplate", "leggings", "boots" };
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    private static final Item[] SWORDS = {
            Items.f_42425_, Items.f_42383_, Items.f_42430_, Items.f_42388_, Items.f_42393_ };
    private static final Item[] AXES = {
            Items.f_42428_, Items.f_42386_, Items.f_42433_, Items.f_42391_, Items.f_42396_ };
    private static final String[] WEAPON_KEYS = { "sword", "axe", "crossbow", "trident" };
    // Crossbow and trident have no tiers.

    /**
     * The tier matching {@code level} (clamped to the ladder) with the configured
     * chance; otherwise one of the other tiers, uniformly.
     */
    static int rollTier(int level, RandomSource random) {
        // Levels below 1 give tier 0. Levels above 5 give tier 4.
        int primary = Math.min(Math.max(level, 1), ARMOR.length) - 1;
        if (random.m_188500_() < ChanceConfig.PRIMARY_TIER_CHANCE.get()) return primary;

        // Pick among the remaining rungs, skipping primary.
        int others = ARMOR.length - 1;
        // With primary 2, a draw of 0 to 3 maps to tier 0, 1, 3 or 4.
        int other = random.m_188503_(others);
        return other >= primary ? other + 1 : other;
    }

    /** A reward, keyed by the piece it is so a later roll cannot hand the same piece out twice. */
    public record Reward(ItemStack stack, String key, @Nullable EquipmentSlot armorSlot) {}

    /** Roll a reward the run has not handed out yet, tiered by depth. */
    @Nullable
    public static Reward roll(HellRun run, RandomSource random) {
        return roll(run.level, run.givenRewards, random);
    }

    @Nullable
    public static Reward roll(int level, Set<String> given, RandomSource random) {
        List<Integer> armorLeft = new ArrayList<>();
        for (int i = 0; i < ARMOR_KEYS.length; i++) {
            if (!given.contains("armor:" + ARMOR_KEYS[i])) armorLeft.add(i);
        }

        List<Integer> weaponLeft = new ArrayList<>();
        for (int i = 0; i < WEAPON_KEYS.length; i++) {
            if (!given.contains("weapon:" + WEAPON_KEYS[i])) weaponLeft.add(i);
        }

        // Null once all eight keys have been handed out.
        if (armorLeft.isEmpty() && weaponLeft.isEmpty()) return null;

        // Armor or weapon by the configured chance, unless one pool is exhausted.
        boolean armor = random.m_188500_() < ChanceConfig.ARMOR_VS_WEAPON_CHANCE.get();
        // If both pools are empty, the method has already returned, so one override always holds.
        if (armorLeft.isEmpty()) armor = false;
        if (weaponLeft.isEmpty()) armor = true;

        // A tier is rolled even for the crossbow and trident, which ignore it but still consume a
        // random draw.
        int tier = rollTier(level, random);
        if (armor) {
            int i = armorLeft.get(random.m_188503_(armorLeft.size()));
            // roll only reads given. The caller must add the key or the same piece can come again.
            return new Reward(new ItemStack(ARMOR[tier][i]), "armor:" + ARMOR_KEYS[i], ARMOR_SLOTS[i]);
        }
        int i = weaponLeft.get(random.m_188503_(weaponLeft.size()));
        // Cases index WEAPON_KEYS; the default is index 3, the trident. Keep both in the same
        // order.
        ItemStack stack = switch (i) {
            case 0 -> new ItemStack(SWORDS[tier]);
            case 1 -> new ItemStack(AXES[tier]);
            case 2 -> new ItemStack(Items.f_42717_);
            default -> new ItemStack(Items.f_42713_);
        };
        return new Reward(stack, "weapon:" + WEAPON_KEYS[i], null);
    }
}
