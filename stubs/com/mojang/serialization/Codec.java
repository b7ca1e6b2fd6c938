// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.serialization;

import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;

/** Reads (parse) and writes (encodeStart) values of type A in any DynamicOps format. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    default <T> DataResult<A> parse(Dynamic<T> input) { return parse(input.ops(), input.value()); }
    /**
     * Here this is a record nested in Codec; in DFU, Dynamic is a top-level class of this package,
     * read through getOps and getValue.
     */
    record Dynamic<T>(DynamicOps<T> ops, T value) {}

    interface Decoder<A> { <T> DataResult<A> parse(DynamicOps<T> ops, T input); }
    interface Encoder<A> { <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value); }
    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decoder.parse(ops, input); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return encoder.encodeStart(ops, value); }
        };
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a)); }
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) { return ((DataResult<A>) from.apply(value)).flatMap(a -> self.encodeStart(ops, a)); }
            public String toString() { return self.toString(); }
        };
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    /**
     * Returns this codec unchanged, since this stub tracks no lifecycle; DFU's stable gives a
     * codec marked with a stable lifecycle.
     */
    default Codec<A> stable() { return this; }
    default Codec<A> orElse(A fallback) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { DataResult<A> r = self.parse(ops, input); return r.isSuccess() ? r : DataResult.success(fallback); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return self.encodeStart(ops, value); }
        };
    }

    /**
     * A failing element ends the parse at once with an error carrying no partial list; DFU's list
     * codec reads every element and keeps the ones that decoded as a partial result.
     */
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) s::iterator) {
                        DataResult<A> r = self.parse(ops, t);
                        if (r.isError()) return DataResult.error(() -> r.error().get().message());
                        out.add(r.result().orElse(null));
                    }
                    return DataResult.success(out);
                });
            }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return r;
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T v = input.get(name);
                if (v == null) return DataResult.error(() -> "No key " + name + " in " + input.keySet());
                return self.parse(ops, v).mapError(e -> name + ": " + e);
            }
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return self.encodeStart(ops, value).map(t -> { out.put(name, t); return out; });
            }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T v = input.get(name);
                if (v == null) return DataResult.success(Optional.empty());
                DataResult<A> r = self.parse(ops, v);
                return r.isSuccess() ? r.map(Optional::of) : DataResult.success(Optional.empty());
            }
            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isEmpty()) return DataResult.success(out);
                return self.encodeStart(ops, value.get()).map(t -> { out.put(name, t); return out; });
            }
        };
    }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }
    /**
     * Parsing ignores the input and always succeeds; DFU builds unit from an empty MapCodec, so
     * its parse fails when the input is not a map.
     */
    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return DataResult.success(value.get()); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A v) { return DataResult.success(ops.createMap(new LinkedHashMap<>())); }
        };
    }

    private static <N extends Number> Codec<N> number(Function<Number, N> conv, java.util.function.BiFunction<DynamicOps<?>, N, ?> create) {
        return new Codec<>() {
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(conv); }
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) { return DataResult.success((T) create.apply(ops, value)); }
        };
    }
    Codec<Integer> INT = number(Number::intValue, (o, v) -> o.createInt(v));
    Codec<Long> LONG = number(Number::longValue, (o, v) -> o.createLong(v));
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }
    };
}
