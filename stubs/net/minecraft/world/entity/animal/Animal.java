// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Animal extends net.minecraft.world.entity.Mob {
    public Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
}
