// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The client's copy of a level. In the one-process game it shares its server level's blocks and
 * sees that level's entities (server players excepted); client-only entities (the local player,
 * props) live in its own list. Its clocks follow the server level every 20 ticks, like the time packet.
 */
public class ClientLevel extends Level {
    /** Particles added on the client, "type x y z" (the host prints and clears them). */
    public static final List<String> ADDED_PARTICLES = new ArrayList<>();
    private final Level source;
    private final ChunkSource chunks;

    public ClientLevel(Level source) {
        super(source.m_46472_(), source.m_6042_(), true, source.blocks, source.sectionCounts);
        this.source = source;
        this.gameTime = source.m_46467_();
        this.dayTime = source.m_46468_();
        ClientLevel self = this;
        this.chunks = new ChunkSource() {
            @Override public LevelChunk m_7131_(int x, int z) {
                return source.m_7726_().m_7131_(x, z);
            }
            @Override public Level m_7653_() { return self; }
        };
    }

    /** The server level this mirrors. */
    public Level source() { return source; }

    @Override public ChunkSource m_7726_() { return chunks; }
    @Override public RegistryAccess m_9598_() { return source.m_9598_(); }

    @Override
    public List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>(entities);
        for (Entity e : source.allEntities()) if (!(e instanceof net.minecraft.server.level.ServerPlayer)) all.add(e);
        return all;
    }

    @Override
    public List<Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** Adds a client-only entity under the given id. */
    public void m_104627_(int id, Entity e) {
        m_171642_(id, Entity.RemovalReason.DISCARDED);
        e.m_20234_(id);
        e.m_284535_(this);
        entities.add(e);
    }

    public void m_104630_(int id, net.minecraft.client.player.AbstractClientPlayer p) { m_104627_(id, p); }

    public void m_171642_(int id, Entity.RemovalReason reason) {
        entities.removeIf(e -> {
            if (e.m_19879_() != id) return false;
            e.m_142467_(reason);
            return true;
        });
    }

    @Override
    public void m_7106_(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {
        ADDED_PARTICLES.add(o.m_6012_().id() + " " + Math.round(x) + " " + Math.round(y) + " " + Math.round(z));
    }

    @Override
    public void m_6485_(ParticleOptions o, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(o, x, y, z, dx, dy, dz);
    }

    public void m_104746_(long t) { dayTime = t; }

    @Override
    protected void tickTime() {
        gameTime++;
        dayTime++;
        if (source.m_46467_() % 20 == 0) {
            gameTime = source.m_46467_();
            dayTime = source.m_46468_();
        }
    }

    /** Ticks the client-only entities (server entities are ticked by the server). */
    @Override
    public void tick() {
        tickTime();
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }
}
