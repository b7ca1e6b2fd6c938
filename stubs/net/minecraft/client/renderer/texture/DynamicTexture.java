// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    public NativeImage m_117991_() { return pixels; }

    public void m_117988_(NativeImage pixels) { this.pixels = pixels; }

    public void m_117985_() { }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
