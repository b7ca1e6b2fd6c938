// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends net.minecraft.world.entity.Mob implements Enemy {
    private boolean canBreakDoors;
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    public void m_34336_(boolean b) { canBreakDoors = b; }
}
