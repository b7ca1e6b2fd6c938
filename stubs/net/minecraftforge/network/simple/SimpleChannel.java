// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A loopback channel for the single-player run. Every packet is written with its encoder into a
 * FriendlyByteBuf (index byte first) and read back with its decoder; client-bound packets then run their
 * handler only when they go to the local player (the first player of the server), server-bound ones run
 * with the local player as sender. Both ends use this channel's protocol version, checked against the
 * accepted-version tests it was created with.
 */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
            Optional<NetworkDirection> direction) { }

    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAcceptedVersions, serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() { return name; }

    /** True when client and server of this run accept each other's version (both run this channel's version). */
    public boolean versionsMatch() {
        String v = protocolVersion.get();
        return clientAcceptedVersions.test(v) && serverAcceptedVersions.test(v);
    }

    public <M> int registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " used twice on " + name);
        if (byType.containsKey(messageType)) throw new IllegalArgumentException(messageType + " registered twice on " + name);
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer, direction);
        byIndex.put(index, m);
        byType.put(messageType, m);
        return index;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Sends a client-bound packet to the target's players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Only the local player, the server's first player, ever runs the handler here; any other
        // target is encoded and decoded but gets nothing, whereas Forge sends the packet over each
        // player's connection.
        ServerPlayer local = localPlayer();
        for (ServerPlayer p : target.players()) {
            Object decoded = roundTrip(message);
            if (p != null && p == local) deliver(decoded, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Sends a server-bound packet from the local player. */
    public <M> void sendToServer(M message) {
        Object decoded = roundTrip(message);
        // The handler runs at once, with the local player as sender; no packet leaves the process.
        deliver(decoded, NetworkDirection.PLAY_TO_SERVER, localPlayer());
    }

    private static ServerPlayer localPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }

    @SuppressWarnings("unchecked")
    private <M> Object roundTrip(M message) {
        // The protocol version is checked on every send here, whereas Forge checks accepted
        // versions when a connection is made.
        if (!versionsMatch()) throw new IllegalStateException("Channel " + name + ": protocol version "
                + protocolVersion.get() + " is not accepted by both sides");
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.index());
        m.encoder().accept(message, buf);
        Message<?> r = byIndex.get((int) buf.readUnsignedByte());
        Object decoded = r.decoder().apply(buf);
        buf.release();
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m.direction().isPresent() && m.direction().get() != direction) {
            System.err.println("[" + name + "] dropped " + m.type().getSimpleName() + ": registered for "
                    + m.direction().get() + ", received as " + direction);
            return;
        }
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        m.consumer().accept(message, () -> ctx);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs through enqueueWork (on the main thread). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // The handler runs at once on the calling thread, because this Context's enqueueWork
            // runs the work immediately instead of scheduling it on the main thread.
            this.consumer = (msg, ctx) -> ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder != null ? encoder : (m, b) -> { },
                    decoder != null ? decoder : b -> null, consumer, Optional.ofNullable(direction));
        }
    }
}
