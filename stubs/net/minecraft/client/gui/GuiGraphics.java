// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Drawing is a no-op except for text: every string drawn is recorded with the screen position
 * of its centre (after the pose transform), so a screen or HUD can be printed and its labels
 * found again.
 */
public class GuiGraphics {
    /** A drawn string; {@code x}/{@code y} are the screen coordinates of its centre. */
    public record Drawn(String text, float x, float y, int color) {}

    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Drawn> drawn() { return drawn; }

    /** The recorded text, in drawing order. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) out.add(d.text());
        return out;
    }

    private int text(Font font, String s, int x, int y, int color) {
        int w = font.m_92895_(s);
        Vector4f c = new Vector4f(x + w / 2f, y + 4f, 0, 1).mul(pose.m_85850_().m_252922_());
        if (!s.isEmpty()) drawn.add(new Drawn(s, c.x, c.y, color));
        return x + w;
    }

    public PoseStack m_280168_() { return pose; }
    public int m_280182_() { return width; }
    public int m_280206_() { return height; }
    public void m_280262_() { }
    public void m_280246_(float r, float g, float b, float a) { }
    public void m_280588_(int x0, int y0, int x1, int y1) { }
    public void m_280618_() { }

    // text
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { return text(font, s, x, y, color); }
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return text(font, c.getString(), x, y, color); }
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return text(font, Font.text(s), x, y, color); }
    public void m_280137_(Font font, String s, int x, int y, int color) { text(font, s, x - font.m_92895_(s) / 2, y, color); }
    public void m_280653_(Font font, Component c, int x, int y, int color) { m_280137_(font, c.getString(), x, y, color); }
    public void m_280364_(Font font, FormattedCharSequence s, int x, int y, int color) { m_280137_(font, Font.text(s), x, y, color); }

    // fills and textures: no-ops
    public void m_280509_(int x0, int y0, int x1, int y1, int color) { }
    public void m_280024_(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) { }
    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { }
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { }
    public void m_280398_(ResourceLocation tex, int x, int y, int z, float u, float v, int w, int h, int texW, int texH) { }
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) { }
    public void m_280565_(int x, int y, int z, int w, int h, TextureAtlasSprite sprite, float r, float g, float b, float a) { }

    // items: no-ops
    public void m_280480_(ItemStack stack, int x, int y) { }
    public void m_280203_(ItemStack stack, int x, int y) { }
    public void m_280370_(Font font, ItemStack stack, int x, int y) { }
}
