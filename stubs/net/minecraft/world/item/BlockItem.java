// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item form of a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) { super(props); this.block = block; }
    public Block m_40614_() { return block; }

    /** Places the block on top of the clicked one; BlockEvent.EntityPlaceEvent is posted and a cancelled place is undone. */
    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext ctx) {
        net.minecraft.world.level.Level level = ctx.m_43725_();
        net.minecraft.core.BlockPos pos = ctx.m_8083_().m_7494_();
        net.minecraftforge.common.util.BlockSnapshot snap =
                net.minecraftforge.common.util.BlockSnapshot.create(level.m_46472_(), level, pos);
        level.m_46597_(pos, block.m_49966_());
        if (net.minecraftforge.event.ForgeEventFactory.onBlockPlace(ctx.m_43723_(), snap, net.minecraft.core.Direction.UP)) {
            level.m_46597_(pos, snap.getReplacedBlock());
            return net.minecraft.world.InteractionResult.FAIL;
        }
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_7500_()) ctx.m_43722_().m_41774_(1);
        return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
    }
}
