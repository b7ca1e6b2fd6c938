// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** The server player's game mode (the value itself lives on the player). */
public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType previous;

    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }

    public GameType m_9290_() { return f_9245_.gameType(); }
    public GameType m_9293_() { return previous; }
    public boolean m_9295_() { return m_9290_() == GameType.SURVIVAL || m_9290_() == GameType.ADVENTURE; }
    public boolean m_9294_() { return m_9290_() == GameType.CREATIVE; }
    public boolean m_143473_(GameType type) {
        if (type == m_9290_()) return false;
        previous = m_9290_();
        f_9245_.setGameTypeRaw(type);
        return true;
    }
}
