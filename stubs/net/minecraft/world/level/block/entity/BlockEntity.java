// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Data kept beside a block (a chest's contents...), held as NBT. */
public class BlockEntity implements net.minecraft.world.Clearable {
    protected final BlockPos f_58858_;
    private BlockState state;
    protected Level f_58857_;
    private CompoundTag data = new CompoundTag();
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
        this.state = state;
    }

    public BlockPos m_58899_() { return f_58858_; }
    public void m_142339_(Level level) { f_58857_ = level; }
    public void m_142466_(CompoundTag tag) { data = (CompoundTag) tag.m_6426_(); }

    /** The data with the block entity's id and position, as the game saves it. */
    public CompoundTag m_187480_() {
        CompoundTag t = (CompoundTag) data.m_6426_();
        t.m_128359_("id", state.m_60734_().id());
        t.m_128405_("x", f_58858_.m_123341_());
        t.m_128405_("y", f_58858_.m_123342_());
        t.m_128405_("z", f_58858_.m_123343_());
        return t;
    }

    public CompoundTag data() { return data; }
    public void m_6596_() { changed = true; }
    public boolean changed() { return changed; }
    @Override public void m_6211_() { data = new CompoundTag(); changed = true; }
}
