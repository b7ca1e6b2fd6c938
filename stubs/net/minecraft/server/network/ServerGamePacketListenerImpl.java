// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A server player's side of its connection: packets sent to the player go out through the connection. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    public final Connection f_9742_;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
    }

    public void m_9829_(Packet<?> packet) { f_9742_.m_129512_(packet); }

    /** Moves the player (a server-side teleport within its level). */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) { f_9743_.m_7678_(x, y, z, yRot, xRot); }

    public Connection connection() { return f_9742_; }
    public MinecraftServer server() { return server; }
}
