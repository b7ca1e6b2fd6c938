// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** Generation state of a level: the seeded random state, the structure state and which chunks were generated. */
public class ChunkMap {
    private final ServerLevel level;
    /** The generator's random state (replaced by reflection to reseed a level). */
    private RandomState f_214834_;
    /** The generator's structure state (replaced by reflection to reseed a level). */
    private ChunkGeneratorStructureState f_254626_;
    final Set<Long> generated = new HashSet<>();
    /** Inhabited time of chunks that are not loaded. */
    final java.util.Map<Long, Long> inhabited = new java.util.HashMap<>();

    ChunkMap(ServerLevel level, long seed) {
        this.level = level;
        this.f_214834_ = RandomState.of(null, seed);
        this.f_254626_ = new ChunkGeneratorStructureState(f_214834_, seed);
    }

    private static com.mojang.serialization.Codec<net.minecraft.world.level.chunk.PalettedContainer<net.minecraft.world.level.block.state.BlockState>> states;

    /** Block states of one section, air by default (the codec chunks are saved with). */
    public static com.mojang.serialization.Codec<net.minecraft.world.level.chunk.PalettedContainer<net.minecraft.world.level.block.state.BlockState>> statesCodec() {
        if (states == null) states = net.minecraft.world.level.chunk.PalettedContainer.m_238371_(net.minecraft.world.level.block.Block.f_49791_,
                net.minecraft.world.level.block.state.BlockState.f_61039_, net.minecraft.world.level.chunk.PalettedContainer.Strategy.f_188137_, Level.air());
        return states;
    }

    /**
     * The chunk as it would be read from disk: vanilla-shaped NBT built from the level's blocks
     * (sections with Y and block_states, block_entities, Status, DataVersion), or empty when the
     * chunk was never generated.
     */
    public CompletableFuture<Optional<CompoundTag>> m_223454_(ChunkPos pos) {
        if (!generated.contains(pos.m_45588_())) return CompletableFuture.completedFuture(Optional.empty());
        return CompletableFuture.completedFuture(Optional.of(write(level.m_7726_().loadedOrView(pos))));
    }

    CompoundTag write(LevelChunk chunk) {
        ChunkPos pos = chunk.m_7697_();
        CompoundTag t = new CompoundTag();
        t.m_128405_("DataVersion", net.minecraft.SharedConstants.m_183709_().m_183476_().m_193006_());
        t.m_128405_("xPos", pos.f_45578_);
        t.m_128405_("yPos", level.m_151560_());
        t.m_128405_("zPos", pos.f_45579_);
        t.m_128359_("Status", "minecraft:full");
        t.m_128356_("InhabitedTime", chunk.m_6319_());
        ListTag sections = new ListTag();
        var sec = chunk.m_7103_();
        for (int i = 0; i < sec.length; i++) {
            if (sec[i].m_188008_()) continue;
            CompoundTag s = new CompoundTag();
            s.m_128344_("Y", (byte) level.m_151568_(i));
            statesCodec().encodeStart(net.minecraft.nbt.NbtOps.f_128958_, sec[i].m_63019_()).result()
                    .ifPresent(tag -> s.m_128365_("block_states", tag));
            sections.add(s);
        }
        t.m_128365_("sections", sections);
        ListTag bes = new ListTag();
        for (BlockEntity be : chunk.m_62954_().values()) bes.add(be.m_187480_());
        t.m_128365_("block_entities", bes);
        return t;
    }
}
