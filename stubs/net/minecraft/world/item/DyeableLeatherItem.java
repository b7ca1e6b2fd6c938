// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/** Colour kept as display.color in the stack's tag. */
public interface DyeableLeatherItem {
    int DEFAULT_LEATHER_COLOR = 0xA06540;

    default boolean m_41113_(ItemStack stack) {
        CompoundTag d = stack.m_41737_("display");
        return d != null && d.m_128425_("color", 99);
    }
    default int m_41121_(ItemStack stack) {
        CompoundTag d = stack.m_41737_("display");
        return d != null && d.m_128425_("color", 99) ? d.m_128451_("color") : DEFAULT_LEATHER_COLOR;
    }
    default void m_41123_(ItemStack stack) {
        CompoundTag d = stack.m_41737_("display");
        if (d != null && d.m_128441_("color")) d.m_128473_("color");
    }
    default void m_41115_(ItemStack stack, int color) { stack.m_41698_("display").m_128405_("color", color); }
}
