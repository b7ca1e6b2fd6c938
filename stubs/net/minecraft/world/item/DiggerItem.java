// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.Map;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A tool (axe, pickaxe, ...) that also hits with fixed damage and speed modifiers. */
public class DiggerItem extends Item {
    private final float attackDamage;
    private final float attackSpeed;

    public DiggerItem(float attackDamage, float attackSpeed, Item.Properties props) {
        super(props);
        this.attackDamage = attackDamage; this.attackSpeed = attackSpeed;
    }

    @Override
    public Map<Attribute, Collection<AttributeModifier>> m_7167_(EquipmentSlot slot) {
        return SwordItem.weaponModifiers(slot, attackDamage, attackSpeed);
    }
}
