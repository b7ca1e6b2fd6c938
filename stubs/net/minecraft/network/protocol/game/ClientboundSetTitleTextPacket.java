// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component m_178797_) implements Packet<ClientGamePacketListener> {
    public void m_5797_(ClientGamePacketListener l) { l.handleSetTitleText(this); }
}
