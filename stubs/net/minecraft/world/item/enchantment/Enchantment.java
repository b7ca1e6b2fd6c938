// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobType;

/** An enchantment kind: max level and (for sharpness-like ones) a damage bonus per level. */
public class Enchantment {
    private final int maxLevel;
    private final float damagePerLevel;
    private String descriptionId;

    public Enchantment(int maxLevel, float damagePerLevel) { this.maxLevel = maxLevel; this.damagePerLevel = damagePerLevel; }

    public int m_6586_() { return maxLevel; }
    public float m_7335_(int level, MobType type) { return level <= 0 || damagePerLevel == 0 ? 0 : 1.0F + Math.max(0, level - 1) * damagePerLevel; }
    public String m_44704_() {
        if (descriptionId == null) {
            ResourceLocation id = EnchantmentHelper.m_182432_(this);
            descriptionId = id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }
    /** "Sharpness II": the name plus the level, unless a one-level enchantment at level 1. */
    public Component m_44700_(int level) {
        MutableComponent c = Component.m_237115_(m_44704_());
        if (level != 1 || maxLevel != 1) c.m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_("enchantment.level." + level));
        return c;
    }
    @Override public String toString() { return "Enchantment " + EnchantmentHelper.m_182432_(this); }
}
