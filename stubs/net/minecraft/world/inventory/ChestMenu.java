// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A chest's menu. Slots: 0-26 the chest, 27-53 main (inventory 9..35), 54-62 hotbar (inventory 0..8). */
public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int id, Inventory inv, Container chest) {
        super(null, id);
        for (int i = 0; i < 27; i++) m_38897_(new Slot(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inv, i + 9, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inv, i, 8 + i * 18, 142));
    }

    /** Shift-click: a chest stack moves to the player, a player's stack into the chest. */
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        if (stack.m_41619_() || !(index < 27 ? m_38903_(stack, 27, 63, true) : m_38903_(stack, 0, 27, false))) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
