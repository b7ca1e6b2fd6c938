// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** Mods loaded in this run: minecraft, forge and each mod constructed through a loading context. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = new LinkedHashSet<>(Set.of("minecraft", "forge"));

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.contains(modId); }

    public void add(String modId) { mods.add(modId); }
}
