// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** A tab-list entry; there are no downloaded skins, so the default skin for the id is used. */
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile, boolean secureChat) { this.profile = profile; }

    public ResourceLocation m_105337_() { return DefaultPlayerSkin.m_118627_(profile.getId()); }
    public String m_105336_() { return DefaultPlayerSkin.m_118629_(profile.getId()); }
}
