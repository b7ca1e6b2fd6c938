// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level;

/** Structure placement is not modelled; the generator step receives one of these. */
public class StructureManager {
    private final WorldGenLevel level;

    public StructureManager(WorldGenLevel level) { this.level = level; }

    public WorldGenLevel level() { return level; }
}
