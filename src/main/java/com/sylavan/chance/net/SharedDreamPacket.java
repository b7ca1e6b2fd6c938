/*
 * Carries one stage number from server to client as a single varint, written and read in the same
 * order, and hands the decoded packet to the client-side shared-dream code only on the client.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientShared;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: drive the shared-dream stage. */
public record SharedDreamPacket(int stage) {
    /**
     * Known stage values; decode accepts any integer without checking it against these.
     */
    public static final int OFF = 0, FALLEN = 1, MATE_DOWN = 2;

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(stage);
    }

    public static SharedDreamPacket decode(FriendlyByteBuf buf) {
        return new SharedDreamPacket(buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the client class unloaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientShared.onPacket(this));
    }
}
