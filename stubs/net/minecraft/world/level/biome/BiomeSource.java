// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

/** Where biomes come from. Biomes are not placed here, so a source only keeps its description as read. */
public abstract class BiomeSource {
    /** Reads any description (a preset object or a biome id) and writes it back unchanged. */
    public static final Codec<BiomeSource> f_47888_ = new Codec<>() {
        public <T> DataResult<BiomeSource> parse(DynamicOps<T> ops, T input) {
            return DataResult.success(new Described(ops.convertTo(JsonOps.INSTANCE, input)));
        }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BiomeSource value) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, value.description()));
        }
    };

    public abstract JsonElement description();

    public static BiomeSource fixed(String biome) { return new Described(new JsonPrimitive(biome)); }

    public static final class Described extends BiomeSource {
        private final JsonElement json;
        public Described(JsonElement json) { this.json = json; }
        @Override public JsonElement description() { return json; }
        @Override public String toString() { return "BiomeSource" + json; }
    }
}
