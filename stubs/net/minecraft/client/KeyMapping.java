// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A key binding: a held state plus a count of clicks waiting to be consumed. Every mapping is
 * kept by name, so the host can press one ({@link #byName}, {@link #click}).
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private boolean down;
    private int clickCount;
    /** Pressed by {@link #click} and released at the end of the next client tick. */
    private boolean tapped;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        ALL.put(name, this);
    }

    public boolean m_90857_() { return down; }

    public void m_7249_(boolean down) { this.down = down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** One press of the key: counts a click and holds it down until the next tick ends. */
    public void click() {
        clickCount++;
        down = true;
        tapped = true;
    }

    /** Releases keys tapped by {@link #click}; called at the end of a client tick. */
    public static void releaseTapped() {
        for (KeyMapping k : ALL.values()) {
            if (k.tapped) {
                k.tapped = false;
                k.down = false;
            }
        }
    }

    /** By full name ("key.chance.lie_down") or its last part ("lie_down"), case-insensitive. */
    public static KeyMapping byName(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        for (KeyMapping k : ALL.values()) {
            String full = k.name.toLowerCase(Locale.ROOT);
            if (full.equals(n) || full.endsWith("." + n)) return k;
        }
        return null;
    }

    public static Collection<KeyMapping> all() { return ALL.values(); }

    @Override
    public String toString() { return name; }
}
