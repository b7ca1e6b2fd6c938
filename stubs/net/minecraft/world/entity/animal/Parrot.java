// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Parrot extends Animal implements FlyingAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) { super(type, level); }
}
