// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundEntityEventPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;
    private final byte eventId;
    public ClientboundEntityEventPacket(Entity entity, byte eventId) { this.entity = entity; this.eventId = eventId; }
    public Entity entity() { return entity; }
    public void m_5797_(ClientGamePacketListener l) { l.handleEntityEvent(this); }
    @Override public String toString() { return "EntityEvent[" + entity + ", " + eventId + "]"; }
}
