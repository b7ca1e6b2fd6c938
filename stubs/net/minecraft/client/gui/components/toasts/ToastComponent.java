// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

/** Toast pop-ups: kept as a list of messages the host may print; {@link #m_94919_} clears them. */
public class ToastComponent {
    private final List<String> toasts = new ArrayList<>();

    public void add(String message) { toasts.add(message); }

    public List<String> toasts() { return toasts; }

    public void m_94919_() { toasts.clear(); }
}
