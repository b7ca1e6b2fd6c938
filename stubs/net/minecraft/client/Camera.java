// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the view is (no rendering in the stand-in). */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 m_90583_() { return position; }

    public void setPosition(Vec3 position) { this.position = position; }
}
