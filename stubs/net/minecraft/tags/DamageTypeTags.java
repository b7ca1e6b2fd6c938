// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    private static final Map<TagKey<DamageType>, Set<String>> MEMBERS = new HashMap<>();

    public static final TagKey<DamageType> f_268738_ = tag("bypasses_invulnerability", "outOfWorld", "genericKill");
    public static final TagKey<DamageType> f_268415_ = tag("is_explosion", "explosion", "explosion.player", "fireworks");

    private static TagKey<DamageType> tag(String name, String... types) {
        TagKey<DamageType> key = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name));
        MEMBERS.put(key, Set.of(types));
        return key;
    }
    /** Stand-in: whether a damage type (by msgId) is in the tag. */
    public static boolean has(TagKey<DamageType> tag, String msgId) {
        Set<String> m = MEMBERS.get(tag);
        return m != null && m.contains(msgId);
    }
}
