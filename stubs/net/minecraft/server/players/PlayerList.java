// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The logged-in players, in join order, and the operators' permission levels. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11309_() { return players.size(); }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * Logs a player in: gives it its connection, puts it into its level (posting EntityJoinLevelEvent)
     * and posts PlayerLoggedInEvent.
     */
    public void m_11261_(Connection connection, ServerPlayer player) {
        player.f_8906_ = new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        ServerLevel level = player.m_284548_() != null ? player.m_284548_() : server.m_129783_();
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Respawns a player as a new player object: takes over what survives from the old one, joins
     * the respawn level (or the overworld) and posts PlayerRespawnEvent.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = old.m_8963_() != null && server.m_129880_(old.m_8963_()) != null
                ? server.m_129880_(old.m_8963_()) : server.m_129783_();
        ServerPlayer now = new ServerPlayer(server, level, old.m_36316_());
        now.m_20084_(old.m_20148_());
        now.m_9015_(old, keepEverything);
        if (old.m_8961_() != null) now.m_6034_(old.m_8961_().m_123341_() + 0.5, old.m_8961_().m_123342_(), old.m_8961_().m_123343_() + 0.5);
        if (old.f_8906_ != null) now.f_8906_ = new ServerGamePacketListenerImpl(server, old.f_8906_.f_9742_, now);
        old.m_9236_().removeEntity(old);
        players.set(players.indexOf(old), now);
        level.m_7967_(now);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(now, keepEverything));
        return now;
    }

    /** Logs a player out: posts PlayerLoggedOutEvent, then takes it out of its level and the list. */
    public void m_11286_(ServerPlayer player) {
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_9236_().removeEntity(player);
        players.remove(player);
    }

    public void m_11289_(ServerPlayer player) {}

    public void m_11253_(GameProfile profile) { ops.put(profile.getId(), server.m_7022_()); }
    public void m_11280_(GameProfile profile) { ops.remove(profile.getId()); }
    public boolean m_11303_(GameProfile profile) { return ops.containsKey(profile.getId()); }
    public int opLevel(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }

    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : List.copyOf(players)) p.m_240418_(message, overlay);
    }
}
