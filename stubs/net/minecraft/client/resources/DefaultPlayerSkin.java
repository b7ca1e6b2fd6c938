// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** Steve (wide arms) or Alex (slim arms), chosen by the id's hash. */
public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    private static boolean slim(UUID id) { return (id.hashCode() & 1) == 1; }

    public static ResourceLocation m_118627_(UUID id) { return slim(id) ? ALEX : STEVE; }
    public static String m_118629_(UUID id) { return slim(id) ? "slim" : "default"; }
}
