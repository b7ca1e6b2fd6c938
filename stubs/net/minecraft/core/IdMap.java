// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
    int f_122702_ = -1;
    int m_7447_(T value);
    T m_7942_(int id);
    int m_13562_();
    default T m_200957_(int id) {
        T t = m_7942_(id);
        if (t == null) throw new IllegalArgumentException("No value with id " + id);
        return t;
    }
}
