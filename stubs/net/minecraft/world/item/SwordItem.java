// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** A melee weapon with fixed attack damage and speed modifiers in the main hand. */
public class SwordItem extends Item {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(float attackDamage, float attackSpeed, Item.Properties props) {
        super(props);
        this.attackDamage = attackDamage; this.attackSpeed = attackSpeed;
    }

    @Override
    public Map<Attribute, Collection<AttributeModifier>> m_7167_(EquipmentSlot slot) {
        return weaponModifiers(slot, attackDamage, attackSpeed);
    }

    static Map<Attribute, Collection<AttributeModifier>> weaponModifiers(EquipmentSlot slot, double damage, double speed) {
        Map<Attribute, Collection<AttributeModifier>> m = new HashMap<>();
        if (slot == EquipmentSlot.MAINHAND) {
            m.put(Attributes.f_22281_, List.of(new AttributeModifier(f_41374_, "Weapon modifier", damage, AttributeModifier.Operation.ADDITION)));
            m.put(Attributes.f_22283_, List.of(new AttributeModifier(f_41375_, "Weapon modifier", speed, AttributeModifier.Operation.ADDITION)));
        }
        return m;
    }
}
