// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster implements net.minecraft.world.entity.NeutralMob {
    private int angerTime;
    private java.util.UUID angerTarget;
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }
    public void m_6925_(java.util.UUID target) { angerTarget = target; }
    public void m_6825_() { angerTime = 400 + m_217043_().m_188503_(400); }
}
