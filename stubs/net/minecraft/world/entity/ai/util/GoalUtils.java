// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;

public class GoalUtils {
    public static boolean m_26894_(Mob mob) { return !(mob.m_21573_() instanceof FlyingPathNavigation); }
}
