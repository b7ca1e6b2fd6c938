// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.blaze3d.platform;

/** The game window: only its size (GUI scale 1, so scaled size = real size). */
public class Window {
    private int width, height;
    private double guiScale = 1;

    public Window(int width, int height) { this.width = width; this.height = height; }

    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
    public void m_85378_(double scale) { this.guiScale = scale; }
}
