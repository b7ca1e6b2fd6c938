// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's 27 slots, saved as "Items" (each stack with its "Slot") beside the block entity's other data. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Always reads slots from Items, whereas vanilla skips them when a LootTable key is
        // present.
        super.m_142466_(tag);
        items.m_6211_();
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) items.m_6836_(list.m_128728_(i).m_128451_("Slot"), ItemStack.m_41712_(list.m_128728_(i)));
    }

    @Override
    public CompoundTag m_187480_() {
        CompoundTag t = super.m_187480_();
        ListTag list = new ListTag();
        for (int i = 0; i < 27; i++) {
            if (items.m_8020_(i).m_41619_()) continue;
            CompoundTag s = new CompoundTag();
            // Writes Slot as an int where vanilla writes a byte.
            s.m_128405_("Slot", i);
            list.add(items.m_8020_(i).m_41739_(s));
        }
        t.m_128365_("Items", list);
        return t;
    }

    public int m_6643_() { return items.m_6643_(); }
    public boolean m_7983_() { return items.m_7983_(); }
    public ItemStack m_8020_(int slot) { return items.m_8020_(slot); }
    public ItemStack m_7407_(int slot, int count) { m_6596_(); return items.m_7407_(slot, count); }
    public ItemStack m_8016_(int slot) { m_6596_(); return items.m_8016_(slot); }
    public void m_6836_(int slot, ItemStack stack) { m_6596_(); items.m_6836_(slot, stack); }
    @Override public void m_6211_() { super.m_6211_(); items.m_6211_(); }
}
