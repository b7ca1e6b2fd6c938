// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen.structure;

/** Structures are not generated; the registry type exists for lookups. */
public class StructureSet {
}
