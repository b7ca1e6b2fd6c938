// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The player's own inventory; slots are not drawn here. */
public class InventoryScreen extends Screen {
    protected final Player player;

    public InventoryScreen(Player player) {
        super(Component.m_237113_("Crafting"));
        this.player = player;
    }

    /** Draws an entity model in a GUI box: a no-op. */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) { }

    @Override public boolean m_7043_() { return false; }
}
