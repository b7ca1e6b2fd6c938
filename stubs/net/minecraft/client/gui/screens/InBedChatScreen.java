// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Chat while lying in bed, with a "Leave Bed" button that wakes the player. */
public class InBedChatScreen extends ChatScreen {
    public InBedChatScreen() { super(""); }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("Leave Bed"), b -> wakeUp())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 40, 200, 20).m_253136_());
    }

    /** What the stop-sleeping command does on the server: the mirrored player gets up. */
    private void wakeUp() {
        var sp = f_96541_.mirrored();
        if (sp != null && sp.m_5803_()) sp.m_6145_(false, true);
    }

    @Override public boolean m_6913_() { return false; }
}
