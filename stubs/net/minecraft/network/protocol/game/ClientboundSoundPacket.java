// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(Holder<SoundEvent> m_263229_, SoundSource m_133107_, double m_133108_, double m_133109_,
                                     double m_133110_, float m_133111_, float m_133112_, long m_237834_) implements Packet<ClientGamePacketListener> {
    public void m_5797_(ClientGamePacketListener l) { l.handleSound(this); }
}
