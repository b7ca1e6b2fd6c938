// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    private final boolean f_169364_;
    private Component header, stage;

    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.m_237119_());
        this.f_169364_ = clearScreenAfterStop;
    }

    public void m_6309_(Component header) { this.header = header; }
    public void m_6307_(Component stage) { this.stage = stage; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (header != null) g.m_280653_(f_96547_, header, f_96543_ / 2, 70, 0xFFFFFF);
        if (stage != null) g.m_280653_(f_96547_, stage, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override public boolean m_6913_() { return false; }
}
