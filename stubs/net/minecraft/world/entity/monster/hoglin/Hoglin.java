// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Hoglin extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
    private boolean immune;
    public Hoglin(EntityType<? extends Hoglin> type, Level level) { super(type, level); }
    public void m_34564_(boolean b) { immune = b; }
}
