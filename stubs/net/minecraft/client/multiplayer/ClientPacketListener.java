// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

/** The client's connection: here only the player list (tab list) it knows. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public PlayerInfo m_104949_(UUID id) { return players.get(id); }

    /** A player joined: what the player-info packet does. */
    public void addPlayer(GameProfile profile) { players.put(profile.getId(), new PlayerInfo(profile, false)); }
}
