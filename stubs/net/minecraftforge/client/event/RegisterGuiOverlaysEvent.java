// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

/** Posted on the mod bus; overlays go into GuiOverlayManager's ordered list, ids in the active mod's namespace. */
public class RegisterGuiOverlaysEvent extends Event {
    public RegisterGuiOverlaysEvent() { }

    private static ResourceLocation id(String id) {
        return new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        GuiOverlayManager.insert(GuiOverlayManager.indexOf(other), id(id), overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        GuiOverlayManager.insert(GuiOverlayManager.indexOf(other) + 1, id(id), overlay);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        GuiOverlayManager.insert(GuiOverlayManager.getOverlays().size(), id(id), overlay);
    }
}
