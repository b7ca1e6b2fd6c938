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

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** Bars that have at least one player. */
    public static Collection<ServerBossEvent> all() { return ACTIVE; }

    public void m_6543_(ServerPlayer p) { if (players.add(p)) ACTIVE.add(this); }
    public void m_7706_() { players.clear(); ACTIVE.remove(this); }
}
