// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Item.Properties props) { super(props); }
}
