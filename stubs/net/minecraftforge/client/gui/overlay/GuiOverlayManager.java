// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** The ordered HUD overlay list: the vanilla ones first, mod ones inserted by RegisterGuiOverlaysEvent. */
public class GuiOverlayManager {
    private static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();

    static {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) OVERLAYS.add(v.type());
    }

    public static List<NamedGuiOverlay> getOverlays() { return OVERLAYS; }

    public static NamedGuiOverlay findOverlay(ResourceLocation id) {
        for (NamedGuiOverlay o : OVERLAYS) if (o.id().equals(id)) return o;
        return null;
    }

    public static int indexOf(ResourceLocation id) {
        NamedGuiOverlay o = findOverlay(id);
        if (o == null) throw new IllegalArgumentException("No overlay " + id);
        return OVERLAYS.indexOf(o);
    }

    public static void insert(int index, ResourceLocation id, IGuiOverlay overlay) {
        if (findOverlay(id) != null) throw new IllegalStateException("Overlay " + id + " registered twice");
        OVERLAYS.add(index, new NamedGuiOverlay(id, overlay));
    }
}
