// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen.structure;

/** Only the registry element type (no structures are placed in the stand-in). */
public class StructureSet {}
