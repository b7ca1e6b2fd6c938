package com.sylavan.chance.game;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A totem that stores one item as its essence. Right-click the totem's inventory slot with an
 * item on the cursor to store it, or with an empty cursor to take the essence out. A charged
 * totem stops stacking.
 */
public final class HellTotemItem extends Item {
    /**
     * Tag key for the stored item, kept on the totem stack's own tag.
     */
    private static final String ESSENCE = "chance_essence";
    /**
     * Boolean tag key set on each copy that takeEssences hands out; collect finds essences only by
     * this mark.
     */
    public static final String CARRIED = "chance_totem_item";

    /**
     * Marks the dream variant: its essences are only taken for dream runs, and its tooltip
     * is worded and coloured differently.
     */
    private final boolean dream;

    public HellTotemItem(Properties props) {
        this(props, false);
    }

    public HellTotemItem(Properties props, boolean dream) {
        super(props);
        this.dream = dream;
    }

    /** Whether this is the dream variant. */
    public boolean forDreams() { return dream; }

    /**
     * Null when the totem has no tag or no essence key, or when the saved item reads back empty.
     * Callers test for null, never for an empty stack.
     */
    @Nullable
    public static ItemStack essence(ItemStack totem) {
        CompoundTag t = totem.m_41783_();
        if (t == null || !t.m_128441_(ESSENCE)) return null;
        ItemStack s = ItemStack.m_41712_(t.m_128469_(ESSENCE));
        return s.m_41619_() ? null : s;
    }

    /**
     * Overwrites any essence already stored, so the caller must deal with the old one first or it
     * is lost.
     */
    public static void charge(ItemStack totem, ItemStack item) {
        totem.m_41784_().m_128365_(ESSENCE, item.m_41739_(new CompoundTag()));
    }

    /** A charged totem glints. */
    @Override
    public boolean m_5812_(ItemStack s) { return essence(s) != null; }

    /** A charged totem won't stack - it now carries one thing. */
    @Override
    public int getMaxStackSize(ItemStack s) { return essence(s) != null ? 1 : 16; }

    /** Store an item - or take it out - by right-clicking the totem's inventory slot. */
    @Override
    public boolean m_142305_(ItemStack totem, ItemStack other, Slot slot,
                             ClickAction action, Player player, SlotAccess carried) {
        // Only a right-click on a slot the player may take from. Returning false leaves every
        // other click to normal slot handling.
        if (action != ClickAction.SECONDARY || !slot.m_150651_(player)) return false;
        ItemStack held = essence(totem);
        // Empty cursor: the essence moves to the cursor. With nothing stored there is nothing to
        // do, so the click falls through.
        if (other.m_41619_()) {
            if (held == null) return false;
            totem.m_41749_(ESSENCE);
            carried.m_142104_(held);
            player.m_5496_(SoundEvents.f_11887_, 0.6F, 0.7F);
            return true;
        }
        // Returning false here lets the normal swap with the cursor happen.
        if (other.m_41720_() instanceof HellTotemItem) return false; // NOT totems
        // An essence must be a single item, so anything holding other items is refused.
        if (holdsItems(other)) {
            // The message is sent only on the server, but both sides return true so the click is
            // swallowed everywhere.
            if (!player.m_9236_().f_46443_) player.m_5661_(
                    Component.m_237115_("chance.totem.no_storage").m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        // The tag belongs to the whole stack, so charging a stack would give every totem in it the
        // essence. takeEssences would then pay out one copy per totem.
        if (totem.m_41613_() != 1) {
            if (!player.m_9236_().f_46443_) player.m_5661_(
                    Component.m_237115_("chance.totem.one").m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        // Swap: one item goes in; a previous essence goes to the cursor if it is now empty,
        // otherwise into the inventory or onto the ground.
        charge(totem, other.m_255036_(1));
        // One item is copied in before the cursor shrinks. A single-item cursor is left empty.
        other.m_41774_(1);
        if (held != null) {
            if (other.m_41619_()) {
                carried.m_142104_(held);
            } else if (!player.m_150109_().m_36054_(held)) {
                player.m_36176_(held, false);
            }
        } else if (other.m_41619_()) {
            carried.m_142104_(ItemStack.f_41583_);
        }
        player.m_5496_(SoundEvents.f_11887_, 0.8F, 1.2F);
        player.m_5496_(SoundEvents.f_12513_, 0.3F, 1.6F);
        return true;
    }

    /**
     * A backpack, a shulker box or a bag - anything with its own inventory - may not be stored
     * as an essence. The totem is meant to hold one thing.
     */
    public static boolean holdsItems(ItemStack s) {
        if (!s.m_41720_().m_142095_()) return true;                      // items that refuse to go inside containers
        if (s.m_41720_() instanceof BundleItem) return true;             // bundles are meant to hold items, not a single essence
        if (s.m_41720_() instanceof BlockItem bi && bi.m_40614_() instanceof EntityBlock) {
            var be = s.m_41737_("BlockEntityTag");                        // a container block (a shulker box)
            if (be != null && be.m_128441_("Items")) return true;
        }
        // Modded containers are recognised by their registry name.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        String path = id == null ? "" : id.m_135815_();
        // Only the path is tested, so names from any mod count. For example, "leather_bag"
        // matches, but "handbag" and "baggage" do not.
        return path.contains("backpack") || path.contains("shulker")
                || path.endsWith("_bag") || path.equals("bag")
                || path.contains("satchel") || path.contains("pouch");
    }

    /**
     * The first lore line's key is shared by both variants; only its colour tells them apart.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        ItemStack held = essence(stack);
        if (held != null) {
            lines.add(Component.m_237110_("chance.totem.holds", held.m_41613_(), held.m_41786_())
                    .m_130940_(ChatFormatting.GOLD));
            lines.add(Component.m_237115_(dream ? "chance.dream_totem.lore_charged" : "chance.totem.lore_charged")
                    .m_130944_(dream ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        } else {
            lines.add(Component.m_237115_("chance.totem.lore")
                    .m_130944_(dream ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            lines.add(Component.m_237115_(dream ? "chance.dream_totem.lore2" : "chance.totem.lore2")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    /** Takes the essences from the player's non-dream totems. */
    public static List<ItemStack> takeEssences(ServerPlayer p) {
        return takeEssences(p, false);
    }

    /**
     * Pulls every essence out of the player's totems of the given kind, emptying those slots,
     * and returns the essences.
     */
    public static List<ItemStack> takeEssences(ServerPlayer p, boolean dream) {
        // Totems of both kinds are scanned, but only those of the requested kind are touched.
        List<ItemStack> out = new ArrayList<>();
        var inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!(s.m_41720_() instanceof HellTotemItem t) || t.dream != dream) continue;
            ItemStack held = essence(s);
            if (held != null) {
                // One essence per totem in the stack, each marked as carried.
                for (int n = 0; n < s.m_41613_(); n++) {
                    ItemStack copy = held.m_41777_();
                    // This mark is what lets collect find the copy again and take it back out.
                    copy.m_41784_().m_128379_(CARRIED, true);
                    out.add(copy);
                }
                // The whole slot is cleared: the totems are used up along with their essence.
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        return out;
    }

    /** Gives the essences to the player, each passed through {@link ArenaKit#keep}; what doesn't
     *  fit is dropped. */
    public static void bring(ServerPlayer p, List<ItemStack> items) {
        for (ItemStack s : items) {
            // Each entry is copied first, so keep and the inventory act on the copy and the list
            // passed in is left as it was.
            ItemStack copy = ArenaKit.keep(s.m_41777_());
            if (!p.m_150109_().m_36054_(copy)) p.m_36176_(copy, false);
        }
    }

    /** Removes every carried essence from the player's inventory and returns copies with the
     *  carried and keep marks stripped. */
    public static List<ItemStack> collect(ServerPlayer p) {
        List<ItemStack> out = new ArrayList<>();
        var inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // Only stacks whose carried flag reads true; stacks without a tag are skipped.
            if (s.m_41619_() || s.m_41783_() == null || !s.m_41783_().m_128471_(CARRIED)) continue;
            ItemStack copy = s.m_41777_();
            CompoundTag t = copy.m_41783_();
            t.m_128473_(CARRIED);
            // Both marks are stripped so the returned item is again the plain item that was
            // stored.
            t.m_128473_("chance_keep");
            // An item whose only tags were the marks loses its now-empty tag, so it stacks with
            // untagged items of its kind again.
            if (t.m_128456_()) copy.m_41751_(null);
            out.add(copy);
            inv.m_6836_(i, ItemStack.f_41583_);
        }
        return out;
    }

    /** Gives back a set of collected essences; what doesn't fit is dropped. */
    public static void giveBack(ServerPlayer p, List<ItemStack> items) {
        // Unlike bring, the entries are inserted as they are, with no copy and no keep.
        for (ItemStack s : items)
            if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
        // Sends the inventory menu's changes to the client once, after all the inserts.
        p.f_36095_.m_38946_();
    }
}
