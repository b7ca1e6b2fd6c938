// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Bee extends Animal implements FlyingAnimal {
    public Bee(EntityType<? extends Bee> type, Level level) { super(type, level); }
}
