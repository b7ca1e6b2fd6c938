// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int m_178806_, int m_178807_, int m_178808_) implements Packet<ClientGamePacketListener> {
    public void m_5797_(ClientGamePacketListener l) { l.handleSetTitlesAnimation(this); }
}
