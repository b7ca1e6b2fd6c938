// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    /** Every client reload listener registered so far, in order. */
    public static final List<ResourceManagerReloadListener> LISTENERS = new ArrayList<>();

    public RegisterClientReloadListenersEvent() { }

    public void registerReloadListener(ResourceManagerReloadListener reloadListener) { LISTENERS.add(reloadListener); }
}
