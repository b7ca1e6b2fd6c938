/*
 * Sends an animation name to the client, where handle passes it to ClientAnimations.play. The name
 * is written and read with a limit of 32.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientAnimations;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server→client: play a named animation on the receiving player. */
public record PlayAnimationPacket(String name) {
    /**
     * The list holds nine names, each well under the 32 limit; encode and decode never check a
     * name against it.
     */
    public static final List<String> NAMES =
            List.of("descent", "ascent", "dream", "wake", "lost", "shock", "nightmare", "fragile", "lucid");

    public void encode(FriendlyByteBuf b) { b.m_130072_(name, 32); }

    public static PlayAnimationPacket decode(FriendlyByteBuf b) { return new PlayAnimationPacket(b.m_130136_(32)); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Only the name string is passed on, not the packet itself.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientAnimations.play(name));
    }
}
