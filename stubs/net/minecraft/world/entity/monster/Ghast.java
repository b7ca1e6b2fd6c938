// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ghast extends net.minecraft.world.entity.FlyingMob implements Enemy {
    private boolean charging;
    public Ghast(EntityType<? extends Ghast> type, Level level) { super(type, level); }
    public void m_32758_(boolean b) { charging = b; }
}
