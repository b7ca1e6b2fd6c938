// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    /** What "Respawn" ("Spectate World" in hardcore) does; the host sets it (respawns the player on the server). */
    public static Runnable respawn = () -> { };

    private final Component f_95908_;
    private final boolean f_95909_;

    public DeathScreen(Component cause, boolean hardcore) {
        super(Component.m_237113_(hardcore ? "Game Over!" : "You Died!"));
        this.f_95908_ = cause;
        this.f_95909_ = hardcore;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_(f_95909_ ? "Spectate World" : "Respawn"), b -> {
            respawn.run();
            f_96541_.m_91152_(null);
        }).m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 30, 0xFFFFFF);
        if (f_95908_ != null) g.m_280653_(f_96547_, f_95908_, f_96543_ / 2, 85, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
