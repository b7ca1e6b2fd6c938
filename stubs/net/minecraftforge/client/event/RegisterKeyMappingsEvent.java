// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Key mappings registered so far, in order. */
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    public RegisterKeyMappingsEvent() { }

    public void register(KeyMapping key) { KEY_MAPPINGS.add(key); }
}
