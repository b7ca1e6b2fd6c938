// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    net.minecraft.core.RegistryAccess m_9598_();
    long m_7328_();
}
