// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client side of the game connection: one call per client-bound packet (no-ops unless overridden). */
public interface ClientGamePacketListener extends PacketListener {
    default void handleAddEntity(ClientboundAddEntityPacket p) {}
    default void handleEntityEvent(ClientboundEntityEventPacket p) {}
    default void handleSetExperience(ClientboundSetExperiencePacket p) {}
    default void handleSetTitleText(ClientboundSetTitleTextPacket p) {}
    default void handleSetSubtitleText(ClientboundSetSubtitleTextPacket p) {}
    default void handleSetTitlesAnimation(ClientboundSetTitlesAnimationPacket p) {}
    default void handleSound(ClientboundSoundPacket p) {}
    default void handleSystemChat(ClientboundSystemChatPacket p) {}
}
