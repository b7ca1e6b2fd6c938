// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(float attackDamage, float attackSpeed, Item.Properties props) { super(attackDamage, attackSpeed, props); }
}
