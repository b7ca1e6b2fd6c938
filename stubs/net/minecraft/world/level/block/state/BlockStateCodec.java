// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** BlockState as {Name: "ns:id", Properties: {prop: value}}; reading gives back the canonical state. */
final class BlockStateCodec implements Codec<BlockState> {
    static final Codec<BlockState> CODEC = new BlockStateCodec();

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockState state) {
        Map<String, T> out = new LinkedHashMap<>();
        out.put("Name", ops.createString(state.m_60734_().id()));
        if (!state.m_61148_().isEmpty()) {
            Map<String, T> props = new LinkedHashMap<>();
            state.m_61148_().forEach((p, v) -> props.put(p.m_61708_(), ops.createString(((Property) p).m_6940_((Comparable) v))));
            out.put("Properties", ops.createMap(props));
        }
        return DataResult.success(ops.createMap(out));
    }

    @Override
    public <T> DataResult<BlockState> parse(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(m -> {
            T name = m.get("Name");
            String id = name == null ? null : ops.getStringValue(name).result().orElse(null);
            ResourceLocation rl = id == null ? null : ResourceLocation.m_135820_(id);
            Block air = net.minecraft.world.level.block.Blocks.f_50016_; // loads (registers) the vanilla blocks
            Block block = rl == null ? null : BuiltInRegistries.f_256975_.m_7745_(rl);
            if (block == null) return DataResult.error(() -> "Unknown block " + id);
            BlockState s = block.m_49966_();
            T props = m.get("Properties");
            if (props != null) {
                Map<String, T> pm = ops.getMap(props).result().orElse(Map.of());
                for (Property<?> p : block.properties()) {
                    T v = pm.get(p.m_61708_());
                    if (v != null) s = with(s, p, ops.getStringValue(v).result().orElse(""));
                }
            }
            return DataResult.success(s);
        });
    }

    private static <V extends Comparable<V>> BlockState with(BlockState s, Property<V> p, String text) {
        return p.m_6215_(text).map(v -> s.m_61124_(p, v)).orElse(s);
    }
}
