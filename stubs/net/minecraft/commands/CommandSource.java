// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes. */
public interface CommandSource {
    CommandSource f_80164_ = new CommandSource() {
        public void m_213846_(Component c) {}
        public boolean m_6999_() { return false; }
        public boolean m_7028_() { return false; }
        public boolean m_6102_() { return false; }
    };
    void m_213846_(Component message);
    default boolean m_6999_() { return true; }
    default boolean m_7028_() { return true; }
    default boolean m_6102_() { return true; }
}
