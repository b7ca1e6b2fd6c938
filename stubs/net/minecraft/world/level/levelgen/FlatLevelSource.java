// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/** The "minecraft:flat" generator: each new chunk gets its layers from the bottom of the world up. */
public class FlatLevelSource extends ChunkGenerator {
    private record Layer(Block block, int height) {}

    private static final Codec<Layer> LAYER = RecordCodecBuilder.create(i -> i
            .group(BuiltInRegistries.f_256975_.m_194605_().fieldOf("block").forGetter(Layer::block),
                   Codec.INT.fieldOf("height").forGetter(Layer::height))
            .apply(i, Layer::new));

    /**
     * Only the layer list is read and written here, and each stored state is written back as its
     * own height-1 layer. Minecraft's flat settings also carry a biome, lakes, features and
     * structure overrides, and they write the layer list back as it was given.
     */
    private static final Codec<FlatLevelGeneratorSettings> SETTINGS = LAYER.listOf().fieldOf("layers").codec().xmap(
            layers -> {
                FlatLevelGeneratorSettings s = new FlatLevelGeneratorSettings();
                for (Layer l : layers) s.addLayer(l.block().m_49966_(), l.height());
                return s;
            },
            s -> s.m_161917_().stream().map(b -> new Layer(b.m_60734_(), 1)).toList());

    public static final Codec<FlatLevelSource> f_64164_ = SETTINGS.fieldOf("settings").codec()
            .xmap(FlatLevelSource::new, FlatLevelSource::m_64191_);

    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        // The biome here is always plains, while Minecraft's flat generator takes its biome from
        // the flat settings.
        super(BiomeSource.fixed("minecraft:plains"));
        this.settings = settings;
    }

    public FlatLevelGeneratorSettings m_64191_() { return settings; }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return f_64164_; }

    @Override
    public void fill(ServerLevel level, ChunkAccess chunk) {
        List<BlockState> layers = settings.m_161917_();
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_(), y0 = level.m_141937_();
        for (int i = 0; i < layers.size(); i++) {
            BlockState s = layers.get(i);
            if (s == null || s.m_60795_()) continue;
            for (int dx = 0; dx < 16; dx++) for (int dz = 0; dz < 16; dz++) level.putBlock(x0 + dx, y0 + i, z0 + dz, s);
        }
    }
}
