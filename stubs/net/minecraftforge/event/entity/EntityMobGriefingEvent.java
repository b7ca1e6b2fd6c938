// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Result DENY/ALLOW overrides the mobGriefing rule for this entity; DEFAULT keeps it. */
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) { super(entity); }
}
