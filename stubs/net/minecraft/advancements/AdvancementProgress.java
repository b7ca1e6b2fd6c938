// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement adv) { this.criteria = adv.criteria(); }

    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }
    public boolean m_8196_(String c) { return criteria.contains(c) && done.add(c); }
    public boolean m_8209_(String c) { return done.remove(c); }
    public Iterable<String> m_8220_() { return new ArrayList<>(done); }
}
