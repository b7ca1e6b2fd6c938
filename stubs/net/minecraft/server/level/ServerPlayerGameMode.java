// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** The server player's game mode (the value itself lives on the player). */
public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType previous;

    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }

    public GameType m_9290_() { return f_9245_.gameType(); }
    /** The player breaks the block at pos: BlockEvent.BreakEvent is posted first, and a cancelled break keeps the block. */
    public boolean m_9280_(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.Level level = f_9245_.m_9236_();
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.level.BlockEvent.BreakEvent(level, pos, state, f_9245_))) return false;
        return level.m_7471_(pos, false);
    }

    /** A left-click on the block: PlayerInteractEvent.LeftClickBlock is posted and, unless cancelled, the block breaks at once.
     *  A player who may not build (spectator, adventure) does not hit blocks. */
    public boolean punch(net.minecraft.core.BlockPos pos) {
        if (!f_9245_.m_150110_().f_35938_) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent
                .LeftClickBlock(f_9245_, pos, net.minecraft.core.Direction.UP))) return false;
        return m_9280_(pos);
    }

    /** A right-click with the item in the hand, at no block: a spectator or an item that cools down uses nothing; else the hand holds what its use leaves. */
    public void useItem(InteractionHand hand) {
        ItemStack stack = f_9245_.m_21120_(hand);
        if (f_9245_.m_5833_() || f_9245_.m_36335_().onCooldown(stack.m_41720_())) return;
        f_9245_.m_21008_(hand, stack.m_41682_(f_9245_.m_9236_(), f_9245_, hand).m_19095_());
    }

    /**
     * A right-click on the block at pos: PlayerInteractEvent.RightClickBlock is posted (cancelled, its result is the
     * click's); else the block's own use and, when that does not take the click, the held item's useOn, which a player
     * who may not build (spectator, adventure) or an item that cools down does not get.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos) {
        var event = new PlayerInteractEvent.RightClickBlock(f_9245_, hand, pos, Direction.UP);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        InteractionResult r = state.m_60734_().use(state, level, pos, f_9245_, hand);
        ItemStack stack = f_9245_.m_21120_(hand);
        if (r.m_19077_() || stack.m_41619_() || !f_9245_.m_150110_().f_35938_ || f_9245_.m_36335_().onCooldown(stack.m_41720_())) return r;
        return stack.m_41661_(new UseOnContext(f_9245_, hand, pos));
    }

    public boolean m_143473_(GameType type) {
        if (type == m_9290_()) return false;
        previous = m_9290_();
        f_9245_.setGameTypeRaw(type);
        return true;
    }
}
