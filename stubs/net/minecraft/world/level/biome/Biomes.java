// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_48202_ = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains"));

    // vanilla content registers when its class loads: plains stands in for the biomes of the data packs
    static {
        net.minecraft.core.Registry.m_194579_(net.minecraft.core.registries.BuiltInRegistries.registry(Registries.f_256952_), f_48202_, new Biome());
    }
}
