// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.packs.resources;

/** Told when the resources are (re)loaded. */
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager manager);
}
