// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.blaze3d.systems;

/** GL state calls: no-ops, only the shader colour is remembered. */
public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void enableDepthTest() { }
    public static void disableDepthTest() { }
    public static void depthMask(boolean mask) { }
    public static void clear(int mask, boolean checkError) { }
    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) { }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() { return SHADER_COLOR; }
}
