// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.IdMapper;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block type. Its constructor builds the full state table (every combination of its properties); each state
 * is one canonical object, so setValue returns that object and states compare with ==.
 */
public class Block {
    /** Every block state of every block, numbered in creation order. */
    public static final IdMapper<BlockState> f_49791_ = new IdMapper<>();

    private final List<Property<?>> properties;
    private final List<BlockState> states = new ArrayList<>();
    private BlockState defaultState;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    String id = "minecraft:unregistered";
    private net.minecraft.world.item.Item item;
    private boolean air, replaceable, collides = true;
    private float hardness = 1.0F;
    private FluidState fluid = FluidState.EMPTY;

    public Block(Property<?>... props) {
        this.properties = List.of(props);
        Map<List<Comparable<?>>, BlockState> byValues = new LinkedHashMap<>();
        build(0, new ArrayList<>(), byValues);
        for (Map.Entry<List<Comparable<?>>, BlockState> e : byValues.entrySet()) {
            for (int i = 0; i < properties.size(); i++) {
                for (Object v : properties.get(i).m_6908_()) {
                    List<Comparable<?>> key = new ArrayList<>(e.getKey());
                    key.set(i, (Comparable<?>) v);
                    e.getValue().link(properties.get(i), (Comparable<?>) v, byValues.get(key));
                }
            }
        }
        defaultState = states.get(0);
    }

    private void build(int i, List<Comparable<?>> picked, Map<List<Comparable<?>>, BlockState> out) {
        if (i == properties.size()) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int k = 0; k < i; k++) values.put(properties.get(k), picked.get(k));
            BlockState s = new BlockState(this, java.util.Collections.unmodifiableMap(values));
            states.add(s);
            f_49791_.m_122667_(s);
            out.put(List.copyOf(picked), s);
            return;
        }
        for (Object v : properties.get(i).m_6908_()) {
            picked.add((Comparable<?>) v);
            build(i + 1, picked, out);
            picked.remove(picked.size() - 1);
        }
    }

    public BlockState m_49966_() { return defaultState; }
    protected final void m_49959_(BlockState s) { defaultState = s; }
    public List<BlockState> states() { return states; }
    public List<Property<?>> properties() { return properties; }

    /** Neighbour-shape update (fences, panes, walls connecting): the stand-in keeps no connection properties. */
    public static BlockState m_49931_(BlockState state, Level level, BlockPos pos) { return state; }

    /** The item form: the registered BlockItem of this block, else the air item. */
    public net.minecraft.world.item.Item m_5456_() {
        net.minecraft.world.item.Item air = Items.f_41852_; // loads Items, so its BlockItems are registered
        if (item == null) {
            for (net.minecraft.world.item.Item i : net.minecraft.core.registries.BuiltInRegistries.f_257033_)
                if (i instanceof net.minecraft.world.item.BlockItem bi && bi.m_40614_() == this) { item = i; break; }
        }
        return item != null ? item : air;
    }

    /** The block's own use on a right-click (a chest opens its menu); PASS leaves the click to the held item. */
    public net.minecraft.world.InteractionResult use(BlockState state, Level level, BlockPos pos,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public String id() { return id; }
    @Override public String toString() { return "Block{" + id + "}"; }

    // ---- plain block behaviour, set up by Blocks ----
    public boolean isAir() { return air; }
    public boolean replaceable() { return replaceable; }
    public float hardness() { return hardness; }
    public FluidState fluid() { return fluid; }
    public VoxelShape collisionShape() { return collides ? Shapes.m_83144_() : Shapes.m_83040_(); }
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

    Block asAir() { air = true; replaceable = true; collides = false; hardness = 0; return this; }
    Block plant() { replaceable = true; collides = false; hardness = 0; return this; }
    Block noCollision() { collides = false; return this; }
    Block fluid(FluidState f) { fluid = f; replaceable = true; collides = false; hardness = 100; return this; }
    Block unbreakable() { hardness = -1; return this; }
    void tag(TagKey<Block> tag) { tags.add(tag); }
}
