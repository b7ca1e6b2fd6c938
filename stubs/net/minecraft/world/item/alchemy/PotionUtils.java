// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** The potion kind is kept as the stack's "Potion" tag string. */
public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        if (potion == Potions.f_43598_) stack.m_41749_("Potion");
        else stack.m_41784_().m_128359_("Potion", "minecraft:" + potion.name());
        return stack;
    }
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag t = stack.m_41783_();
        Potion p = t == null ? null : Potions.BY_ID.get(t.m_128461_("Potion"));
        return p == null ? Potions.f_43598_ : p;
    }
}
