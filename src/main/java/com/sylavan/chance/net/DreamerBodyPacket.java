/*
 * Tells the client to show or hide the dreamer's body at a position and yaw in a given dimension,
 * and passes the packet to ClientLucid.onBody. The dimension, the three coordinates and the yaw
 * are all sent even when show is false, so the layout on the wire never changes.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientLucid;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server→client: show or hide the dreamer's body at a position in a dimension. */
public record DreamerBodyPacket(boolean show, ResourceKey<Level> dim, Vec3 pos, float yaw) {
    public void encode(FriendlyByteBuf b) {
        b.writeBoolean(show);
        // The dimension key written here is read back with m_236801_ against Registries.f_256858_,
        // which gives it back as a ResourceKey<Level>.
        b.m_236858_(dim);
        // The coordinates go out as doubles and the yaw as a float, so the position is not rounded
        // to a block.
        b.writeDouble(pos.f_82479_); b.writeDouble(pos.f_82480_); b.writeDouble(pos.f_82481_);
        b.writeFloat(yaw);
    }

    public static DreamerBodyPacket decode(FriendlyByteBuf b) {
        // Arguments are read left to right: show, the dimension, the three doubles in order, and
        // then the yaw.
        return new DreamerBodyPacket(b.readBoolean(), b.m_236801_(Registries.f_256858_),
                new Vec3(b.readDouble(), b.readDouble(), b.readDouble()), b.readFloat());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientLucid.onBody(this));
    }
}
