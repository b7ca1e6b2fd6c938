// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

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

    /** A left-click on the block: PlayerInteractEvent.LeftClickBlock is posted and, unless cancelled, the block breaks at once. */
    public boolean punch(net.minecraft.core.BlockPos pos) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent
                .LeftClickBlock(f_9245_, pos, net.minecraft.core.Direction.UP))) return false;
        return m_9280_(pos);
    }

    public boolean m_143473_(GameType type) {
        if (type == m_9290_()) return false;
        previous = m_9290_();
        f_9245_.setGameTypeRaw(type);
        return true;
    }
}
