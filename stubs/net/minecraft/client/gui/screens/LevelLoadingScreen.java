// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** World start-up progress: only its type matters to callers. */
public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() { super(Component.m_237119_()); }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
