// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

/** A creative inventory tab; only its key is used here. */
public class CreativeModeTab {
}
