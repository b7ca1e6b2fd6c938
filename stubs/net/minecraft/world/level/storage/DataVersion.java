// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.storage;

/** The number saved data is stamped with (3465 for 1.20.1). */
public class DataVersion {
    private final int version;

    public DataVersion(int version) { this.version = version; }

    public int m_193006_() { return version; }
}
