// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetExperiencePacket(float m_133145_, int m_133148_, int m_133147_) implements Packet<ClientGamePacketListener> {
    public void m_5797_(ClientGamePacketListener l) { l.handleSetExperience(this); }
}
