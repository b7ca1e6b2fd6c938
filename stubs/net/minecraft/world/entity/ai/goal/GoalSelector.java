// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Keeps goals and disabled control flags; the stand-in runs no AI. */
public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();
    private final EnumSet<Goal.Flag> disabled = EnumSet.noneOf(Goal.Flag.class);
    public void m_25355_(Goal.Flag flag) { disabled.add(flag); }
    public void m_25374_(Goal.Flag flag) { disabled.remove(flag); }
    public List<Goal> goals() { return goals; }
}
