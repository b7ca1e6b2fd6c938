package com.sylavan.chance.lucid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

/**
 * Noise generator for a dream dimension that, after biome decoration, presses the
 * explored parts of its real dimension onto each chunk.
 */
public final class LucidChunkGenerator extends NoiseBasedChunkGenerator
{
    /**
     * These field names are written into the dimension's serialized form. Renaming one breaks
     * reading existing worlds.
     */
    public static final Codec<LucidChunkGenerator> CODEC = RecordCodecBuilder.create(i -> i
            .group(BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_),
                   NoiseGeneratorSettings.f_64431_.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::m_224341_),
                   Level.f_46427_.fieldOf("real").forGetter(g -> g.real))
            .apply(i, i.stable(LucidChunkGenerator::new)));

    /**
     * The dimension whose explored parts are copied into this dream.
     */
    private final ResourceKey<Level> real;

    public LucidChunkGenerator(BiomeSource biomes, Holder<NoiseGeneratorSettings> settings,
                               ResourceKey<Level> real)
    {
        super(biomes, settings);
        this.real = real;
    }

    public ResourceKey<Level> real()
    {
        return real;
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_()
    {
        return CODEC;
    }

    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures)
    {
        // The decoration runs first, so nothing it places can overwrite the blocks pressed
        // afterwards.
        super.m_213609_(level, chunk, structures);
        try
        {
            // Press the real piece onto this dream chunk.
            LucidWorlds.pressExplored(real, level, chunk);
        }
        catch (Exception ex)
        {
            // A failed press leaves the generated chunk as it is; log it as a warning.
            LucidWorlds.LOG.warn("Chance: could not copy {} of {} into the dream",
                    chunk.m_7697_(), real, ex);
        }
    }
}
