// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * "Loading terrain" after a dimension change. Closes itself once the chunk under the player is
 * loaded and {@link #MIN_TICKS} ticks have passed, or after {@link #MAX_TICKS} ticks.
 */
public class ReceivingLevelScreen extends Screen {
    public static final int MIN_TICKS = 20, MAX_TICKS = 600;
    private int ticks;

    public ReceivingLevelScreen() { super(Component.m_237113_("Loading terrain...")); }

    @Override
    public void m_86600_() {
        ticks++;
        var mc = f_96541_;
        boolean ready = mc.f_91074_ != null && mc.f_91073_ != null
                && mc.f_91073_.m_7726_().m_5563_(mc.f_91074_.m_146902_().f_45578_, mc.f_91074_.m_146902_().f_45579_);
        if (ticks >= MAX_TICKS || ready && ticks >= MIN_TICKS) m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 50, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
