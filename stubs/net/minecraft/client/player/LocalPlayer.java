// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/** The client's own player; the client group keeps it in step with the server player it mirrors. */
public class LocalPlayer extends AbstractClientPlayer {

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
}
