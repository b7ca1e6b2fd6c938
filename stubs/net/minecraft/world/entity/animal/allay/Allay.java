// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Allay extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.animal.FlyingAnimal {
    private boolean dancing;
    public Allay(EntityType<? extends Allay> type, Level level) { super(type, level); }
    public void m_240177_(boolean b) { dancing = b; }
}
