// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Leather armour: an armour piece whose colour sits in its tag. */
public class DyeableArmorItem extends ArmorItem implements DyeableLeatherItem {
    public DyeableArmorItem(EquipmentSlot slot, int defense, Item.Properties props) { super(slot, defense, props); }
}
