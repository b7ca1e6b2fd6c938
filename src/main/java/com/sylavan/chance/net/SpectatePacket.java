package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientGhost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Spectator snapshot: server → client.
 *
 * If `active` is false the client exits spectator UI. If true, carries everything needed to
 * render the ghost view: target entity id (for camera bind), locked-vs-free, hotbar and offhand,
 * health, food, armor and xp, which screen the target has open and that screen's slots.
 */
public record SpectatePacket(
        boolean active,
        int target,                 // entity id, or -1
        boolean locked,
        List<ItemStack> hotbar,     // up to 9 slots
        ItemStack offhand,
        int selected,
        float health, float maxHealth, float absorption, int food, int armor, int xpLevel, float xpProgress,
        int screen,            // NONE / INVENTORY / MENU — what the target has open
        String menu,           // title of the open menu
        List<SlotView> slots   // the target's open container slots
) {
    /** Target has no screen open. */
    public static final int NONE = 0;
    /** Target has their inventory screen open. */
    public static final int INVENTORY = 1;
    /** Target has a menu open. */
    public static final int MENU = 2;

    /** One slot of the target's open screen, at its screen coordinates. */
    public record SlotView(int x, int y, ItemStack stack) {}

    /**
     * An inactive packet writes nothing after the flag, so these fields are placeholders and
     * decode rebuilds them through this same method.
     */
    public static SpectatePacket off() {
        return new SpectatePacket(false, -1, false, List.of(), ItemStack.f_41583_, 0,
                0, 0, 0, 0, 0, 0, 0, NONE, "", List.of());
    }

    /** Bound to a target, with all stats still zeroed. */
    public static SpectatePacket bound(int target) {
        // Differs from off() only in active, target and locked.
        return new SpectatePacket(true, target, true, List.of(), ItemStack.f_41583_, 0,
                0, 0, 0, 0, 0, 0, 0, NONE, "", List.of());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
        // Decode stops after the same boolean, so the two sides must agree on the flag.
        if (!active) return;
        // Decode subtracts the same 2, so the offsets on both sides must stay equal.
        buf.m_130130_(target + 2); // -1 → 1 so we can varint it
        buf.writeBoolean(locked);
        // The hotbar must hold at most 9 stacks. Decode reads no more than 9, and any extra would
        // be read as the later fields.
        buf.m_130130_(hotbar.size());
        for (ItemStack s : hotbar) buf.m_130055_(s);
        buf.m_130055_(offhand);
        buf.m_130130_(selected);
        buf.writeFloat(health);
        buf.writeFloat(maxHealth);
        buf.writeFloat(absorption);
        buf.m_130130_(food);
        buf.m_130130_(armor);
        buf.m_130130_(xpLevel);
        buf.writeFloat(xpProgress);
        buf.m_130130_(screen);
        buf.m_130070_(menu);
        buf.m_130130_(slots.size());
        for (SlotView v : slots) {
            // Decode subtracts the same 512. For example, x = -40 is written as 472. A coordinate
            // below -512 would go out negative.
            buf.m_130130_(v.x() + 512); // screen coords can be negative
            buf.m_130130_(v.y() + 512);
            buf.m_130055_(v.stack());
        }
    }

    public static SpectatePacket decode(FriendlyByteBuf buf) {
        // Mirrors encode: nothing follows a false flag.
        if (!buf.readBoolean()) return off();
        int target = buf.m_130242_() - 2;
        boolean locked = buf.readBoolean();
        // Bounds the list size from a received count.
        int n = Math.min(buf.m_130242_(), 9);
        List<ItemStack> hotbar = new ArrayList<>(n);
        for (int i = 0; i < n; i++) hotbar.add(buf.m_130267_());
        ItemStack off = buf.m_130267_();
        int sel = buf.m_130242_();
        float hp = buf.readFloat(), max = buf.readFloat(), abs = buf.readFloat();
        int food = buf.m_130242_(), armor = buf.m_130242_(), xpl = buf.m_130242_();
        float xpp = buf.readFloat();
        int screen = buf.m_130242_();
        String menu = buf.m_130277_();
        // Slots are capped at 256, so encode must send no more than that.
        int k = Math.min(buf.m_130242_(), 256);
        List<SlotView> slots = new ArrayList<>(k);
        for (int i = 0; i < k; i++)
            slots.add(new SlotView(buf.m_130242_() - 512, buf.m_130242_() - 512, buf.m_130267_()));
        return new SpectatePacket(true, target, locked, hotbar, off, sel, hp, max, abs, food, armor, xpl, xpp,
                screen, menu, slots);
    }

    /**
     * Acts only on the client.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientGhost.onSpectate(this));
    }
}
