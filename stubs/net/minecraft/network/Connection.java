// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

/**
 * One end of a connection, as a Netty handler (it can be put into a channel such as EmbeddedChannel).
 * Sent packets are handed straight to the listener set with m_129505_ (if any) and kept in a short log.
 */
public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
    private PacketListener listener;
    private boolean connected = true;
    private final Deque<Packet<?>> sent = new ArrayDeque<>();

    public Connection(PacketFlow receiving) {}

    @Override public void channelInactive(ChannelHandlerContext ctx) { m_129507_(Component.m_237115_("disconnect.endOfStream")); }
    @Override protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) { deliver(packet); }

    public void m_129505_(PacketListener l) { listener = l; }
    public void m_129507_(Component reason) {
        if (!connected) return;
        connected = false;
        if (listener != null) listener.m_7026_(reason);
    }

    public void m_129512_(Packet<?> packet) {
        if (!connected) return;
        synchronized (sent) {
            sent.addLast(packet);
            if (sent.size() > 256) sent.removeFirst();
        }
        deliver(packet);
    }
    /** The packets sent through this connection (the last 256). */
    public List<Packet<?>> sentPackets() { synchronized (sent) { return new ArrayList<>(sent); } }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(Packet<?> packet) {
        if (listener == null) return;
        ((Packet) packet).m_5797_(listener);
    }
}
