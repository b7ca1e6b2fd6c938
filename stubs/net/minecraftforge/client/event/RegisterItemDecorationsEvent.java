// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.eventbus.api.Event;

public class RegisterItemDecorationsEvent extends Event {
    /** Decorators registered so far, per item. */
    public static final Map<Item, List<IItemDecorator>> DECORATORS = new LinkedHashMap<>();

    public RegisterItemDecorationsEvent() { }

    public void register(Item item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item, k -> new ArrayList<>()).add(decorator);
    }
}
