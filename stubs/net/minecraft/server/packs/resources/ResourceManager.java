// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds pack files by id. */
public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);

    /** Files on the classpath under ROOT/NAMESPACE/PATH (ROOT "assets" for the client, "data" for the server). */
    static ResourceManager classpath(String root) {
        return id -> {
            URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
            return url == null ? Optional.empty() : Optional.of(new Resource(url));
        };
    }
}
