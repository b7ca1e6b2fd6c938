// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Vanilla enchantments, registered in BuiltInRegistries.ENCHANTMENT: the two fields the mod names
 * and the ones it looks up by id (the dream market's enchantment deals).
 */
public class Enchantments {
    public static final Enchantment f_44986_ = reg("unbreaking", new Enchantment(3, 0));
    public static final Enchantment f_44955_ = reg("f_44955_", new Enchantment(3, 0));
    public static final Enchantment SHARPNESS = reg("sharpness", new Enchantment(5, 0.5F));
    public static final Enchantment SMITE = reg("smite", new Enchantment(5, 0));
    public static final Enchantment KNOCKBACK = reg("knockback", new Enchantment(2, 0));
    public static final Enchantment FIRE_ASPECT = reg("fire_aspect", new Enchantment(2, 0));
    public static final Enchantment SWEEPING = reg("sweeping", new Enchantment(3, 0));
    public static final Enchantment PROTECTION = reg("protection", new Enchantment(4, 0));
    public static final Enchantment FIRE_PROTECTION = reg("fire_protection", new Enchantment(4, 0));
    public static final Enchantment PROJECTILE_PROTECTION = reg("projectile_protection", new Enchantment(4, 0));
    public static final Enchantment THORNS = reg("thorns", new Enchantment(3, 0));

    private static Enchantment reg(String id, Enchantment e) {
        return Registry.m_122961_(BuiltInRegistries.ENCHANTMENT, new ResourceLocation("minecraft", id), e);
    }
}
