// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.animal.allay;

public class Allay extends net.minecraft.world.entity.Mob {
}
