// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties props) { super(props); }
}
