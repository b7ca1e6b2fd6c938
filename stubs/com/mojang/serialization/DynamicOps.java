// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** A data format (NBT, JSON): how to build and read numbers, strings, lists and string-keyed maps. */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number n);
    T createString(String s);
    T createList(Stream<T> values);
    /**
     * Maps here are keyed by plain strings; DFU's createMap takes a stream of pairs whose keys are
     * values of the format itself.
     */
    T createMap(Map<String, T> entries);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    /** The entries of a map value, keyed by string. */
    DataResult<Map<String, T>> getMap(T input);

    default T createBoolean(boolean b) { return createByte((byte) (b ? 1 : 0)); }
    default T createByte(byte b) { return createNumeric(b); }
    default T createShort(short s) { return createNumeric(s); }
    default T createInt(int i) { return createNumeric(i); }
    default T createLong(long l) { return createNumeric(l); }
    default T createFloat(float f) { return createNumeric(f); }
    default T createDouble(double d) { return createNumeric(d); }
    default T createLongList(LongStream s) { return createList(s.mapToObj(this::createLong)); }
    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> l = s.toList();
            long[] out = new long[l.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(l.get(i));
                if (n.isError()) return DataResult.error(() -> "Not a long list: " + input);
                out[i] = n.result().get().longValue();
            }
            return DataResult.success(LongStream.of(out));
        });
    }
    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(m -> m.containsKey(key) ? DataResult.success(m.get(key)) : DataResult.error(() -> "No key " + key + " in " + input));
    }
    /** Copies a value of this format into another format. */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        // DFU declares convertTo without a default, leaving it to each format; this default tries
        // map, string, number and list in turn and gives empty() for anything else.
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> m = new java.util.LinkedHashMap<>();
            map.result().get().forEach((k, v) -> m.put(k, convertTo(out, v)));
            return out.createMap(m);
        }
        DataResult<String> s = getStringValue(input);
        if (s.isSuccess()) return out.createString(s.result().get());
        DataResult<Number> n = getNumberValue(input);
        if (n.isSuccess()) {
            Number v = n.result().get();
            if (v instanceof Byte b) return out.createByte(b);
            if (v instanceof Short sh) return out.createShort(sh);
            if (v instanceof Integer i) return out.createInt(i);
            if (v instanceof Long l) return out.createLong(l);
            if (v instanceof Float f) return out.createFloat(f);
            return out.createDouble(v.doubleValue());
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) return out.createList(list.result().get().map(v -> convertTo(out, v)));
        return out.empty();
    }
}
