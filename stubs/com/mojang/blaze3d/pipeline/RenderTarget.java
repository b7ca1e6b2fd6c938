// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.blaze3d.pipeline;

/** A frame buffer: only its size is kept. */
public class RenderTarget {
    public int f_83915_, f_83916_;

    public RenderTarget(int width, int height) { this.f_83915_ = width; this.f_83916_ = height; }
}
