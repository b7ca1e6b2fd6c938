// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.alchemy;

import java.util.HashMap;
import java.util.Map;

public class Potions {
    static final Map<String, Potion> BY_ID = new HashMap<>();
    public static final Potion f_43598_ = reg("empty");
    public static final Potion f_43623_ = reg("f_43623_");

    private static Potion reg(String name) {
        Potion p = new Potion(name);
        BY_ID.put("minecraft:" + name, p);
        return p;
    }
}
