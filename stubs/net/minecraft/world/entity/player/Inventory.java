// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {
}
