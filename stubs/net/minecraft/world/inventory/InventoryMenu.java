// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own inventory screen. Slots: 0 craft result, 1-4 crafting grid, 5-8 armour
 * (head..feet = inventory 39..36), 9-35 main (inventory 9..35), 36-44 hotbar (inventory 0..8),
 * 45 offhand (inventory 40).
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
    public final boolean f_39840_;
    private final Player owner;
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    /**
     * No recipe is matched when the grid changes, so the result slot stays empty, unlike the real
     * menu.
     */
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        this.f_39840_ = active; this.owner = owner;
        m_38897_(new Slot(resultSlots, 0, 154, 28) {
            @Override public boolean m_5857_(ItemStack s) { return false; }
        });
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) m_38897_(new Slot(craftSlots, j + i * 2, 98 + j * 18, 18 + i * 18));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inv, 39 - i, 8, 8 + i * 18) {
            @Override public int m_6641_() { return 1; }
        });
        for (int i = 0; i < 3; i++) for (int j = 0; j < 9; j++) m_38897_(new Slot(inv, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inv, i, 8 + i * 18, 142));
        m_38897_(new Slot(inv, 40, 77, 62));
    }

    public net.minecraft.world.Container m_39730_() { return craftSlots; }

    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // This routing does not send armour to slots 5-8 as the real menu does. The result slot
        // also fills forwards here, where the real one fills in reverse.
        boolean moved = index < 9 ? m_38903_(stack, 9, 45, false)
                : index < 36 ? m_38903_(stack, 36, 45, false)
                : index < 45 ? m_38903_(stack, 9, 36, false)
                : m_38903_(stack, 9, 45, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }

    /** Closing the inventory returns the crafting grid to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        for (int i = 0; i < craftSlots.m_6643_(); i++) {
            ItemStack s = craftSlots.m_8016_(i);
            if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
        resultSlots.m_6211_();
    }
}
