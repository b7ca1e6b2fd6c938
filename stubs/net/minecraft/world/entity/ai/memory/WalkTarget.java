// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.phys.Vec3;

public class WalkTarget {
    private final Vec3 target;
    private final float speed;
    private final int closeEnough;
    public WalkTarget(Vec3 target, float speed, int closeEnough) {
        this.target = target; this.speed = speed; this.closeEnough = closeEnough;
    }
    public Vec3 target() { return target; }
}
