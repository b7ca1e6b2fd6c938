// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.blaze3d.systems;

/** GL state calls: no-ops. */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void clear(int mask, boolean checkError) { }
}
