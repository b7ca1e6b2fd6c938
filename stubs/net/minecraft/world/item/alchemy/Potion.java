// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.alchemy;

/** A potion kind, known by its id. */
public class Potion {
    private final String name;

    public Potion(String name) { this.name = name; }
    public String name() { return name; }
}
