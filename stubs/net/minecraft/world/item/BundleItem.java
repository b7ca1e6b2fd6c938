// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

public class BundleItem extends Item {
    public BundleItem(Item.Properties props) { super(props); }
}
