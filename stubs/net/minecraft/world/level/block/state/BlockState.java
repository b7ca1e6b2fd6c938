// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One canonical state of a block: the block plus one value per property. Made only by Block's state table. */
public class BlockState {
    public static final com.mojang.serialization.Codec<BlockState> f_61039_ = BlockStateCodec.CODEC;

    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    final Map<Property<?>, Map<Comparable<?>, BlockState>> neighbours = new HashMap<>();

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** Called by Block once all its states exist. */
    public void link(Property<?> p, Comparable<?> value, BlockState other) {
        neighbours.computeIfAbsent(p, k -> new HashMap<>()).put(value, other);
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return block.isIn(tag); }
    public boolean m_60795_() { return block.isAir(); }
    public FluidState m_60819_() { return block.fluid(); }
    public float m_60800_(Level level, BlockPos pos) { return block.hardness(); }
    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.collisionShape(); }
    public boolean m_247087_() { return block.replaceable(); }
    /** Blocks movement: has a collision shape (fire, plants, liquids and air do not). */
    public boolean m_280555_() { return !block.collisionShape().m_83281_(); }
    /** Forge: is this a bed someone can sleep in. */
    public boolean isBed(Level level, BlockPos pos, net.minecraft.world.entity.Entity sleeper) { return block instanceof net.minecraft.world.level.block.BedBlock; }

    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        Map<Comparable<?>, BlockState> row = neighbours.get(p);
        if (row == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        BlockState s = row.get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        return s;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        return block + values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_((Comparable) e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
