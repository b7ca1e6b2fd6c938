// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

/** Receives the packets a Connection delivers. */
public interface PacketListener {
    default void m_7026_(Component reason) {}
}
