// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack m_142196_();
    boolean m_142104_(ItemStack stack);

    static SlotAccess of(java.util.function.Supplier<ItemStack> get, java.util.function.Consumer<ItemStack> set) {
        return new SlotAccess() {
            public ItemStack m_142196_() { return get.get(); }
            public boolean m_142104_(ItemStack stack) { set.accept(stack); return true; }
        };
    }
}
