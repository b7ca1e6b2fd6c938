// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Reads/writes a value as some fields of a string-keyed map. */
public abstract class MapCodec<A> {
    /**
     * Reads from and writes into plain string-keyed maps; DFU's MapCodec uses MapLike for input
     * and a RecordBuilder for output.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public Codec<A> codec() { return new MapCodecCodec<>(this); }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) { return self.decode(ops, input).flatMap(a -> (DataResult<S>) to.apply(a)); }
            @SuppressWarnings("unchecked")
            public <T> DataResult<Map<String, T>> encode(S value, DynamicOps<T> ops, Map<String, T> out) {
                return ((DataResult<A>) from.apply(value)).flatMap(a -> self.encode(a, ops, out));
            }
        };
    }
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    /**
     * Returns this codec unchanged, as no lifecycle is tracked here; DFU's version marks the
     * result stable.
     */
    public MapCodec<A> stable() { return this; }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) { return DataResult.success(value); }
            public <T> DataResult<Map<String, T>> encode(A v, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(out); }
        };
    }

    /** A Codec for a whole map value made of one MapCodec. */
    public record MapCodecCodec<A>(MapCodec<A> codec) implements Codec<A> {
        public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return ops.getMap(input).flatMap(m -> codec.decode(ops, m)); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
            return codec.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
        }
    }
}
