/*
 * Reports from client to server that a ghost opened or closed its inventory screen; handle passes
 * the flag and the sending player to Ghosts.inventoryOpen.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.game.Ghosts;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client→server: a ghost opened or closed its inventory screen. */
public record InventoryOpenPacket(boolean open) {
    public void encode(FriendlyByteBuf b) {
        b.writeBoolean(open);
    }

    public static InventoryOpenPacket decode(FriendlyByteBuf b) {
        return new InventoryOpenPacket(b.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // Skipped when there is no sending server player, as for a copy received by a client.
        if (sender != null) Ghosts.inventoryOpen(sender, open);
    }
}
