// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** A system message to a player: in chat, or on the action bar when overlay is set. */
public record ClientboundSystemChatPacket(Component f_237849_, boolean f_240374_) implements Packet<ClientGamePacketListener> {
    public Component content() { return f_237849_; }
    public boolean overlay() { return f_240374_; }
    public void m_5797_(ClientGamePacketListener l) { l.handleSystemChat(this); }
}
