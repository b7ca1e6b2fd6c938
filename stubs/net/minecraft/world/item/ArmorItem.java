// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** An armour piece worn in one equipment slot. */
public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense, Item.Properties props) {
        super(props);
        this.slot = slot; this.defense = defense;
    }
    public EquipmentSlot m_40402_() { return slot; }
    public int m_40404_() { return defense; }
}
