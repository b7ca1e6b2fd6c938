// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Makes new chunks. When a chunk is loaded for the first time the server calls {@link #fill} and then
 * the decoration step {@link #m_213609_}. No terrain is computed: the base fill places nothing.
 */
public abstract class ChunkGenerator {
    protected final BiomeSource f_62137_;

    protected ChunkGenerator(BiomeSource biomeSource) { this.f_62137_ = biomeSource; }

    public BiomeSource m_62218_() { return f_62137_; }

    protected abstract Codec<? extends ChunkGenerator> m_6909_();

    public Codec<? extends ChunkGenerator> codec() { return m_6909_(); }

    /** Fills a new chunk's base blocks; plain generators place nothing. */
    public void fill(ServerLevel level, ChunkAccess chunk) {}

    /** The decoration step of a new chunk (features in the real game; nothing here). */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {}

    public ChunkGeneratorStructureState m_255169_(HolderLookup<StructureSet> structureSets, RandomState randomState, long seed) {
        return new ChunkGeneratorStructureState(randomState, seed);
    }
}
