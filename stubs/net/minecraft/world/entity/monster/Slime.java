// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Slime extends net.minecraft.world.entity.Mob implements Enemy {
    private int size = 1;
    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }
    public void m_7839_(int size, boolean resetHealth) {
        this.size = size;
        m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(size * size);
        if (resetHealth) m_21153_(m_21233_());
    }
}
