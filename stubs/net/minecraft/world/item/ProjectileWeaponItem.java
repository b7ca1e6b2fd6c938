// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

/** Bow or crossbow: shoots arrows (no projectile physics here). */
public class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties props) { super(props); }

    @Override public UseAnim m_6164_(ItemStack stack) { return this == Items.f_42717_ ? UseAnim.CROSSBOW : UseAnim.BOW; }
    @Override public int m_8105_(ItemStack stack) { return 72000; }
}
