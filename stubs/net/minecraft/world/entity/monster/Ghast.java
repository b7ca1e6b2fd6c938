// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.monster;

public class Ghast extends net.minecraft.world.entity.FlyingMob implements net.minecraft.world.entity.monster.Enemy {
}
