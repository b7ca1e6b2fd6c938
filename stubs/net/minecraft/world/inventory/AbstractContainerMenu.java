// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open menu: a list of slots over containers, plus the stack on the cursor. */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    @Nullable private final MenuType<?> menuType;
    public final int f_38840_;
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    /** How often broadcastChanges ran (the host has no client sync to do). */
    public int broadcasts;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType; this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }
    public void m_38946_() { broadcasts++; }
    public abstract ItemStack m_7648_(Player player, int index);

    /** Closing: the cursor stack goes back to the player (or is dropped). */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** Moves stack into slots [start, end): first onto equal stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    int add = Math.min(stack.m_41613_(), max - here.m_41613_());
                    if (add > 0) { here.m_41769_(add); stack.m_41774_(add); slot.m_6654_(); moved = true; }
                }
            }
        }
        // Unlike the real menu, this loop does not stop after the first empty slot. It keeps
        // filling later empty slots while any of the stack is left.
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int put = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                slot.m_269060_(stack.m_41620_(put));
                moved = true;
            }
        }
        return moved;
    }

    /**
     * A click on a slot (PICKUP: button 0 left, 1 right; QUICK_MOVE: shift-click). Item click
     * overrides (Item.m_142207_ for the cursor stack, Item.m_142305_ for the slot's stack) run first.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            // Shift-click repeats at most 64 times here. The real menu has no such cap and repeats
            // while the move returns the slot's item.
            for (int i = 0; i < 64; i++) {
                ItemStack r = m_7648_(player, slotId);
                if (r.m_41619_() || !ItemStack.m_41656_(slot.m_7993_(), r)) break;
            }
            return;
        }
        // Only PICKUP and QUICK_MOVE are handled. SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL
        // do nothing in this stub, though the real menu acts on each of them.
        if (type != ClickType.PICKUP) return;
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (carried.m_41619_()) return;
            if (action == ClickAction.PRIMARY) { player.m_36176_(carried, true); carried = ItemStack.f_41583_; }
            else player.m_36176_(carried.m_41620_(1), true);
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack here = slot.m_7993_();
        ItemStack cursor = m_142621_();
        SlotAccess cursorAccess = new SlotAccess() {
            public ItemStack m_142196_() { return m_142621_(); }
            public boolean m_142104_(ItemStack s) { m_142503_(s); return true; }
        };
        if (cursor.m_150926_(slot, action, player) || here.m_150932_(cursor, slot, action, player, cursorAccess)) return;
        if (here.m_41619_()) {
            if (!cursor.m_41619_()) m_142503_(slot.m_150656_(cursor, action == ClickAction.PRIMARY ? cursor.m_41613_() : 1));
        } else if (slot.m_8010_(player)) {
            if (cursor.m_41619_()) {
                int n = action == ClickAction.PRIMARY ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                m_142503_(slot.m_150647_(n, Integer.MAX_VALUE, player));
            } else if (slot.m_5857_(cursor)) {
                if (ItemStack.m_150942_(here, cursor)) {
                    m_142503_(slot.m_150656_(cursor, action == ClickAction.PRIMARY ? cursor.m_41613_() : 1));
                } else if (cursor.m_41613_() <= slot.m_5866_(cursor)) {
                    slot.m_269060_(cursor);
                    m_142503_(here);
                }
            } else if (ItemStack.m_150942_(here, cursor)) {
                int n = Math.min(here.m_41613_(), cursor.m_41741_() - cursor.m_41613_());
                if (n > 0) cursor.m_41769_(slot.m_150647_(n, n, player).m_41613_());
            }
        }
        slot.m_6654_();
    }
}
