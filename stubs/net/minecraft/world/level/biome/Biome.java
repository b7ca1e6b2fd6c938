// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.biome;

/** A biome entry (only its registry identity is used). */
public class Biome {
}
