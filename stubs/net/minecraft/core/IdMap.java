// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
    int m_7447_(T value);
    T m_7942_(int id);
    int m_13562_();
}
