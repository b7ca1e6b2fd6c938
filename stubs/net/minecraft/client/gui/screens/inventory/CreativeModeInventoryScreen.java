// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The creative inventory; slots and tabs are not drawn here. */
public class CreativeModeInventoryScreen extends Screen {
    protected final Player player;

    public CreativeModeInventoryScreen(Player player) {
        super(Component.m_237113_("Creative Inventory"));
        this.player = player;
    }

    @Override public boolean m_7043_() { return false; }
}
