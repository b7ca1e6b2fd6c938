// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.blaze3d.platform;

/** An image with its size and ARGB pixels kept in memory (no native memory here). */
public class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }

    @Override
    public void close() { pixels = new int[0]; }
}
