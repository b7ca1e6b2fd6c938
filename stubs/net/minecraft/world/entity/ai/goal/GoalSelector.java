// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Keeps goals and disabled control flags; the stand-in runs no AI. */
public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();
    private final EnumSet<Goal.Flag> disabled = EnumSet.noneOf(Goal.Flag.class);
    public void m_25352_(int priority, Goal goal) { goals.add(goal); }
    public void m_25363_(Goal goal) { goals.remove(goal); }
    public void m_25355_(Goal.Flag flag) { disabled.add(flag); }
    public void m_25374_(Goal.Flag flag) { disabled.remove(flag); }
    public void m_25360_(Goal.Flag flag, boolean enabled) { if (enabled) m_25374_(flag); else m_25355_(flag); }
    public boolean isDisabled(Goal.Flag flag) { return disabled.contains(flag); }
    public List<Goal> goals() { return goals; }
}
