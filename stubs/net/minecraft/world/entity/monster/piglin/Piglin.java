// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Piglin extends AbstractPiglin {
    private boolean dancing;
    public Piglin(EntityType<? extends Piglin> type, Level level) { super(type, level); }
    public void m_34789_(boolean b) { dancing = b; }
}
