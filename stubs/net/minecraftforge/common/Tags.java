// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class Tags {
    public static class EntityTypes {
        /** forge:bosses; EntityType.m_204039_ answers membership. */
        public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(Registries.ENTITY_TYPE, new ResourceLocation("forge", "bosses"));
    }
}
