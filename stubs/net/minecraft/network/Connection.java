// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network;

import io.netty.channel.Channel;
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
    private final PacketFlow receiving;
    private Channel channel;
    private PacketListener listener;
    private boolean connected = true;
    private Component disconnectReason;
    private final Deque<Packet<?>> sent = new ArrayDeque<>();

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    @Override public void channelActive(ChannelHandlerContext ctx) throws Exception { super.channelActive(ctx); channel = ctx.channel(); }
    @Override public void handlerAdded(ChannelHandlerContext ctx) { if (channel == null) channel = ctx.channel(); }
    @Override public void channelInactive(ChannelHandlerContext ctx) { m_129507_(Component.m_237115_("disconnect.endOfStream")); }
    @Override protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) { deliver(packet); }

    public PacketFlow m_178313_() { return receiving; }
    public PacketFlow m_178314_() { return receiving.m_178539_(); }
    public Channel channel() { return channel; }
    public void m_129505_(PacketListener l) { listener = l; }
    public PacketListener m_129538_() { return listener; }
    public boolean m_129536_() { return connected; }
    public boolean m_129537_() { return channel == null; }
    public Component m_129541_() { return disconnectReason; }
    public void m_129507_(Component reason) {
        if (!connected) return;
        connected = false;
        disconnectReason = reason;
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
