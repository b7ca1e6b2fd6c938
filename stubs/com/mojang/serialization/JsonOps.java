// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();
    private JsonOps() {}

    public JsonElement empty() { return JsonNull.INSTANCE; }
    public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    public JsonElement createString(String s) { return new JsonPrimitive(s); }
    public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }
    public JsonElement createList(Stream<JsonElement> values) { JsonArray a = new JsonArray(); values.forEach(a::add); return a; }
    public JsonElement createMap(Map<String, JsonElement> entries) { JsonObject o = new JsonObject(); entries.forEach(o::add); return o; }
    public DataResult<Number> getNumberValue(JsonElement e) {
        if (e instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber());
        if (e instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        return DataResult.error(() -> "Not a number: " + e);
    }
    public DataResult<String> getStringValue(JsonElement e) {
        // DFU's JsonOps also accepts JSON numbers here, giving their text.
        if (e instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + e);
    }
    public DataResult<Stream<JsonElement>> getStream(JsonElement e) {
        if (e instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a list: " + e);
    }
    public DataResult<Map<String, JsonElement>> getMap(JsonElement e) {
        if (!(e instanceof JsonObject o)) return DataResult.error(() -> "Not a map: " + e);
        Map<String, JsonElement> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) m.put(en.getKey(), en.getValue());
        return DataResult.success(m);
    }
    @Override public <U> U convertTo(DynamicOps<U> out, JsonElement e) {
        if (e instanceof JsonPrimitive p && p.isBoolean()) return out.createBoolean(p.getAsBoolean());
        if (e == null || e.isJsonNull()) return out.empty();
        // Numbers parsed from JSON text are Gson's lazily parsed type, so the default makes them
        // doubles; DFU picks the smallest integer type that holds a whole number.
        return DynamicOps.super.convertTo(out, e);
    }
    @Override public String toString() { return "JSON"; }
}
