/*
 * Sets up one SimpleChannel for the mod and gives each packet type an id, a direction, a codec and
 * a handler. It also offers two send helpers for the server. A packet class must be registered
 * here by register() before it can be sent on CHANNEL. toArena picks the nearby players and sends
 * through toPlayer, which first shows each packet to the optional spy observer and then sends it.
 * spy is the only mutable shared state, and toPlayer reads it once per send.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.Chance;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers Chance's network channel and its packets.
 *
 * Both ends must report the same protocol version, or the connection is refused.
 */
public final class ChanceNetwork {
    /**
     * Both acceptance checks compare the peer's version with this exact string, so "15" and "15.0"
     * do not match.
     */
    private static final String PROTOCOL = "15";

    /**
     * The arguments are the channel name from Chance.id, the version this side reports, and the
     * client-side and server-side tests. Both tests accept only an identical string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Chance.id("main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    /**
     * There are no instances; every member is static.
     */
    private ChanceNetwork() { }

    public static void register() {
        // Ids come from this counter in call order, starting at 0, so ArenaStatePacket is 0,
        // SharedDreamPacket is 1, and so on. Inserting or moving a registration renumbers every
        // packet after it, so both ends must register in the same order to agree on ids.
        int id = 0;
        // Each registration pairs one record's encode and decode and runs its handle through
        // consumerMainThread, so handlers run on the game thread rather than the network thread.
        CHANNEL.messageBuilder(ArenaStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArenaStatePacket::encode)
                .decoder(ArenaStatePacket::decode)
                .consumerMainThread(ArenaStatePacket::handle)
                .add();

        CHANNEL.messageBuilder(SharedDreamPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SharedDreamPacket::encode)
                .decoder(SharedDreamPacket::decode)
                .consumerMainThread(SharedDreamPacket::handle)
                .add();

        CHANNEL.messageBuilder(MindStatsPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MindStatsPacket::encode)
                .decoder(MindStatsPacket::decode)
                .consumerMainThread(MindStatsPacket::handle)
                .add();

        CHANNEL.messageBuilder(MindPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MindPacket::encode)
                .decoder(MindPacket::decode)
                .consumerMainThread(MindPacket::handle)
                .add();

        CHANNEL.messageBuilder(LastChancePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LastChancePacket::encode)
                .decoder(LastChancePacket::decode)
                .consumerMainThread(LastChancePacket::handle)
                .add();

        CHANNEL.messageBuilder(CrowdPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CrowdPacket::encode)
                .decoder(CrowdPacket::decode)
                .consumerMainThread(CrowdPacket::handle)
                .add();

        CHANNEL.messageBuilder(RewindChoicePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RewindChoicePacket::encode)
                .decoder(RewindChoicePacket::decode)
                .consumerMainThread(RewindChoicePacket::handle)
                .add();

        CHANNEL.messageBuilder(CinematicPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CinematicPacket::encode)
                .decoder(CinematicPacket::decode)
                .consumerMainThread(CinematicPacket::handle)
                .add();

        CHANNEL.messageBuilder(DreamChoicePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DreamChoicePacket::encode)
                .decoder(DreamChoicePacket::decode)
                .consumerMainThread(DreamChoicePacket::handle)
                .add();

        // SleepPacket is the first client-to-server packet but gets id 9, because one counter
        // covers both directions rather than one counter per direction.
        CHANNEL.messageBuilder(SleepPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SleepPacket::encode)
                .decoder(SleepPacket::decode)
                .consumerMainThread(SleepPacket::handle)
                .add();

        CHANNEL.messageBuilder(ChooseDreamPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ChooseDreamPacket::encode)
                .decoder(ChooseDreamPacket::decode)
                .consumerMainThread(ChooseDreamPacket::handle)
                .add();

        CHANNEL.messageBuilder(WorldReadyPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(WorldReadyPacket::encode)
                .decoder(WorldReadyPacket::decode)
                .consumerMainThread(WorldReadyPacket::handle)
                .add();

        // Direction is set per packet, so a server-to-client packet can follow client-to-server
        // ones here without affecting the ids.
        CHANNEL.messageBuilder(BlackoutPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BlackoutPacket::encode)
                .decoder(BlackoutPacket::decode)
                .consumerMainThread(BlackoutPacket::handle)
                .add();

        CHANNEL.messageBuilder(ChooseRewindPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ChooseRewindPacket::encode)
                .decoder(ChooseRewindPacket::decode)
                .consumerMainThread(ChooseRewindPacket::handle)
                .add();

        CHANNEL.messageBuilder(GhostPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GhostPacket::encode)
                .decoder(GhostPacket::decode)
                .consumerMainThread(GhostPacket::handle)
                .add();

        CHANNEL.messageBuilder(DreamerBodyPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DreamerBodyPacket::encode)
                .decoder(DreamerBodyPacket::decode)
                .consumerMainThread(DreamerBodyPacket::handle)
                .add();

        CHANNEL.messageBuilder(LucidPickPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LucidPickPacket::encode)
                .decoder(LucidPickPacket::decode)
                .consumerMainThread(LucidPickPacket::handle)
                .add();

        CHANNEL.messageBuilder(LucidMemoryPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LucidMemoryPacket::encode)
                .decoder(LucidMemoryPacket::decode)
                .consumerMainThread(LucidMemoryPacket::handle)
                .add();

        CHANNEL.messageBuilder(ChooseLucidPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ChooseLucidPacket::encode)
                .decoder(ChooseLucidPacket::decode)
                .consumerMainThread(ChooseLucidPacket::handle)
                .add();

        CHANNEL.messageBuilder(SpectatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SpectatePacket::encode)
                .decoder(SpectatePacket::decode)
                .consumerMainThread(SpectatePacket::handle)
                .add();

        CHANNEL.messageBuilder(SpectateSwitchPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpectateSwitchPacket::encode)
                .decoder(SpectateSwitchPacket::decode)
                .consumerMainThread(SpectateSwitchPacket::handle)
                .add();

        CHANNEL.messageBuilder(PlayAnimationPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlayAnimationPacket::encode)
                .decoder(PlayAnimationPacket::decode)
                .consumerMainThread(PlayAnimationPacket::handle)
                .add();

        CHANNEL.messageBuilder(CursedPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CursedPacket::encode)
                .decoder(CursedPacket::decode)
                .consumerMainThread(CursedPacket::handle)
                .add();

        // This is the last registration and takes id 23, so 24 packets are registered in all.
        // Packets appended after it get 24 onward and leave the earlier ids unchanged.
        CHANNEL.messageBuilder(InventoryOpenPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InventoryOpenPacket::encode)
                .decoder(InventoryOpenPacket::decode)
                .consumerMainThread(InventoryOpenPacket::handle)
                .add();
    }

    /** Send a packet to one player. Fire and forget. */
    public static void toPlayer(ServerPlayer player, Object packet) {
        // An installed observer sees outgoing traffic before it is sent.
        var listener = spy;
        // The spy runs before the send, so if it throws, the packet is not sent to this player.
        // Reading the field into a local first means a concurrent reset to null cannot slip in
        // between the check and the call.
        if (listener != null) listener.accept(player, packet);
        // The supplier always returns this same player, so the distributor targets only that
        // player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /** Observer called with {@code (recipient, packet)} before anything is sent; null when unset. */
    public static volatile BiConsumer<ServerPlayer, Object> spy;

    /** Send a packet to every player near an arena. */
    public static void toArena(ServerLevel arenaWorld, BlockPos center, Object packet) {
        // 160 blocks squared is 25600, which is compared with the value from m_20275_ below.
        double radiusSq = 160.0 * 160.0;
        // Only players in the arena's own level are tested; players in other levels never receive
        // the packet.
        for (ServerPlayer p : arenaWorld.m_6907_()) {
            // The test uses center's m_123341_ and m_123343_ values with a fixed 64.0 in place of
            // center's own second coordinate. A result under 25600 counts as near, and a result of
            // exactly 25600 does not.
            if (p.m_20275_(center.m_123341_(), 64.0, center.m_123343_()) < radiusSq) {
                // Each nearby player goes through toPlayer, so the spy sees an arena broadcast
                // once per recipient.
                toPlayer(p, packet);
            }
        }
    }
}
