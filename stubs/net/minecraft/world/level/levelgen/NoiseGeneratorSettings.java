// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Noise settings are only named here (no terrain is computed); equal names give the same instance. */
public final class NoiseGeneratorSettings {
    private static final Map<ResourceLocation, NoiseGeneratorSettings> BY_ID = new ConcurrentHashMap<>();

    public static final NoiseGeneratorSettings OVERWORLD = byId(new ResourceLocation("overworld"));
    public static final NoiseGeneratorSettings NETHER = byId(new ResourceLocation("nether"));
    public static final NoiseGeneratorSettings END = byId(new ResourceLocation("end"));

    /** Reads and writes a settings holder as its id (e.g. "minecraft:overworld"). */
    public static final Codec<Holder<NoiseGeneratorSettings>> f_64431_ = ResourceLocation.f_135803_.xmap(
            id -> Holder.m_205709_(byId(id)), h -> h.m_203334_().id);

    private final ResourceLocation id;

    private NoiseGeneratorSettings(ResourceLocation id) { this.id = id; }

    public static NoiseGeneratorSettings byId(ResourceLocation id) { return BY_ID.computeIfAbsent(id, NoiseGeneratorSettings::new); }

    public static NoiseGeneratorSettings m_238396_() { return byId(new ResourceLocation("dummy")); }

    public ResourceLocation id() { return id; }
    @Override public String toString() { return "NoiseGeneratorSettings[" + id + "]"; }
}
