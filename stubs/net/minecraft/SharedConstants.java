// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion() {
        private final DataVersion data = new DataVersion(3465);
        @Override public DataVersion m_183476_() { return data; }
        @Override public String m_132492_() { return "1.20.1"; }
    };

    public static WorldVersion m_183709_() { return CURRENT; }
}
