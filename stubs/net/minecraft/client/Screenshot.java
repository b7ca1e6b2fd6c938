// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

/** Nothing is rendered, so a screenshot is a blank image of the frame's size. */
public class Screenshot {
    public static NativeImage m_92279_(RenderTarget target) {
        return new NativeImage(target.f_83915_, target.f_83916_, true);
    }
}
