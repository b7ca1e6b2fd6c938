// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

public interface PalettedContainerRO<T> {
    T m_63087_(int x, int y, int z);
    void m_63099_(PalettedContainer.CountConsumer<T> counter);
    PalettedContainer<T> m_238334_();
}
