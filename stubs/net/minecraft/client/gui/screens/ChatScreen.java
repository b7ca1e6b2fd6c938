// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected final String f_95576_;

    public ChatScreen(String initial) {
        super(Component.m_237113_("Chat"));
        this.f_95576_ = initial;
    }

    @Override public boolean m_7043_() { return false; }
}
