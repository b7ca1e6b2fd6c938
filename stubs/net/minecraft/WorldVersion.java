// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

/** The game version: its data version and name. */
public interface WorldVersion {
    DataVersion m_183476_();
    String m_132492_();
}
