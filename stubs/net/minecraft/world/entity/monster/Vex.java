// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster;

public class Vex extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
}
