// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Raider extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
    private boolean celebrating;
    protected Raider(EntityType<? extends Raider> type, Level level) { super(type, level); }
    public void m_37899_(boolean b) { celebrating = b; }
}
