// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar shown to a set of players (kept here; the client side reads it through {@link #all()}). */
public class ServerBossEvent extends BossEvent {
    private static final Set<ServerBossEvent> ACTIVE = new LinkedHashSet<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** Bars that have at least one player. */
    public static Collection<ServerBossEvent> all() { return ACTIVE; }

    public void m_6543_(ServerPlayer p) { if (players.add(p)) ACTIVE.add(this); }
    public void m_6539_(ServerPlayer p) { players.remove(p); if (players.isEmpty()) ACTIVE.remove(this); }
    public void m_7706_() { players.clear(); ACTIVE.remove(this); }
    public Collection<ServerPlayer> m_8324_() { return players; }
    public boolean m_8323_() { return visible; }
    public void m_8321_(boolean v) { visible = v; }
}
