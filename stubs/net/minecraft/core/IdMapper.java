// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Object <-> int id map (ids are handed out in order by add). */
public class IdMapper<T> implements IdMap<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public void m_122664_(T value, int id) {
        ids.put(value, id);
        while (byId.size() <= id) byId.add(null);
        byId.set(id, value);
    }
    public void m_122667_(T value) { if (!ids.containsKey(value)) m_122664_(value, byId.size()); }
    @Override public int m_7447_(T value) { Integer i = ids.get(value); return i == null ? -1 : i; }
    @Override public T m_7942_(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }
    @Override public int m_13562_() { return ids.size(); }
    public Iterator<T> iterator() { return byId.stream().filter(Objects::nonNull).iterator(); }
}
