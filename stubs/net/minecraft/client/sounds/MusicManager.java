// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.sounds;

/** Vanilla background music is not played here, so there is nothing to stop; stops are counted. */
public class MusicManager {
    private int stops;

    public void m_120186_() { stops++; }

    public int stops() { return stops; }
}
