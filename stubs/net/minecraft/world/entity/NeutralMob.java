// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    void m_6925_(UUID target);
    void m_6825_();
}
