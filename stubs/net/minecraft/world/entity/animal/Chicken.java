// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    private boolean jockey;
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }
    public void m_28273_(boolean b) { jockey = b; }
}
