// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.IdMap;

/**
 * Reads and writes a container as {palette: [values], data: [longs]}: each cell's palette index packed
 * into longs (at least 4 bits per cell for block states, 1 for biomes), data left out for one value.
 */
final class PalettedCodec<T> implements Codec<PalettedContainer<T>> {
    private final IdMap<T> registry;
    private final Codec<T> codec;
    private final PalettedContainer.Strategy strategy;
    private final T defaultValue;

    private PalettedCodec(IdMap<T> registry, Codec<T> codec, PalettedContainer.Strategy strategy, T defaultValue) {
        this.registry = registry; this.codec = codec; this.strategy = strategy; this.defaultValue = defaultValue;
    }

    static <T> Codec<PalettedContainer<T>> of(IdMap<T> registry, Codec<T> codec, PalettedContainer.Strategy strategy, T defaultValue) {
        return new PalettedCodec<>(registry, codec, strategy, defaultValue);
    }

    private int bits(int paletteSize) {
        int min = strategy == PalettedContainer.Strategy.f_188137_ ? 4 : 1;
        return Math.max(min, 32 - Integer.numberOfLeadingZeros(paletteSize - 1));
    }

    @Override
    public <O> DataResult<O> encodeStart(DynamicOps<O> ops, PalettedContainer<T> value) {
        int n = strategy.m_188145_();
        Map<T, Integer> index = new IdentityHashMap<>();
        List<T> palette = new ArrayList<>();
        int[] cells = new int[n];
        for (int i = 0; i < n; i++) {
            T v = value.getAt(i);
            Integer k = index.get(v);
            if (k == null) { k = palette.size(); index.put(v, k); palette.add(v); }
            cells[i] = k;
        }
        List<O> encoded = new ArrayList<>();
        for (T v : palette) {
            DataResult<O> r = codec.encodeStart(ops, v);
            if (r.isError()) return r;
            encoded.add(r.result().get());
        }
        Map<String, O> out = new LinkedHashMap<>();
        out.put("palette", ops.createList(encoded.stream()));
        if (palette.size() > 1) {
            int bits = bits(palette.size()), per = 64 / bits;
            long[] data = new long[(n + per - 1) / per];
            for (int i = 0; i < n; i++) data[i / per] |= (long) cells[i] << (i % per) * bits;
            out.put("data", ops.createLongList(java.util.stream.LongStream.of(data)));
        }
        return DataResult.success(ops.createMap(out));
    }

    @Override
    public <O> DataResult<PalettedContainer<T>> parse(DynamicOps<O> ops, O input) {
        return ops.getMap(input).flatMap(m -> {
            O p = m.get("palette");
            if (p == null) return DataResult.error(() -> "No palette in " + input);
            DataResult<List<T>> pr = codec.listOf().parse(ops, p);
            if (pr.isError()) return DataResult.error(() -> "Bad palette: " + pr.error().get().message());
            List<T> palette = pr.result().get();
            if (palette.isEmpty()) return DataResult.error(() -> "Empty palette");
            PalettedContainer<T> c = new PalettedContainer<>(registry, defaultValue, strategy);
            int n = strategy.m_188145_();
            if (palette.size() == 1) {
                if (palette.get(0) != defaultValue) for (int i = 0; i < n; i++) c.setAt(i, palette.get(0));
                return DataResult.success(c);
            }
            O d = m.get("data");
            if (d == null) return DataResult.error(() -> "No data in " + input);
            DataResult<java.util.stream.LongStream> dr = ops.getLongStream(d);
            if (dr.isError()) return DataResult.error(() -> "Bad data: " + dr.error().get().message());
            long[] data = dr.result().get().toArray();
            int bits = bits(palette.size()), per = 64 / bits;
            // Only data that is too short is rejected here, so extra longs are ignored; Minecraft
            // rejects packed storage whose length differs in either direction from the expected
            // count.
            if (data.length < (n + per - 1) / per) return DataResult.error(() -> "Data too short: " + data.length);
            long mask = (1L << bits) - 1;
            for (int i = 0; i < n; i++) {
                int k = (int) (data[i / per] >>> (i % per) * bits & mask);
                if (k >= palette.size()) return DataResult.error(() -> "Palette index out of range: " + k);
                T v = palette.get(k);
                if (v != defaultValue) c.setAt(i, v);
            }
            return DataResult.success(c);
        });
    }
}
