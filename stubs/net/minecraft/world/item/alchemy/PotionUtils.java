// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

/** The potion kind is kept as the stack's "Potion" tag string. */
public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        if (potion == Potions.f_43598_) stack.m_41749_("Potion");
        else stack.m_41784_().m_128359_("Potion", "minecraft:" + potion.name());
        return stack;
    }
}
