// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

/** The local player's game mode as the client sees it. */
public class MultiPlayerGameMode {
    private GameType mode = GameType.SURVIVAL;

    public void m_105279_(GameType mode) { this.mode = mode; }
}
