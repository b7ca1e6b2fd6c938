/*
 * Captures one loaded chunk's block-state containers, biome containers, inhabited time, minimum
 * section and block-entity NBT, and turns the block and block-entity parts into NBT and back. The
 * restorer reads sections, allAir and blockEntities directly to rewrite a live chunk. save writes
 * only position, sections and block entities, so a snapshot built by load has null biome entries
 * and zero for inhabited and minSection. load also rebuilds allAir by scanning each section's
 * states.
 */
package com.sylavan.chance.world;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.chunk.PalettedContainerRO;

/**
 * A snapshot of one chunk: block states per section (palette-compressed, so
 * cheap), biomes per section and the block-entity NBT. Enough to write every
 * block back later.
 */
public final class ChunkSnapshot {
    /**
     * One codec with air as its default state, shared by sectionCopy, save and load so all three
     * read and write the same section format.
     */
    public static final Codec<PalettedContainer<BlockState>> STATES = PalettedContainer.m_238371_(
            Block.f_49791_, BlockState.f_61039_, PalettedContainer.Strategy.f_188137_,
            Blocks.f_50016_.m_49966_());

    public final ChunkPos pos;
    final PalettedContainer<BlockState>[] sections;
    /**
     * True for section i when it held only air. The restorer skips a section in one check when it
     * is air here and also empty in the live chunk.
     */
    final boolean[] allAir;
    final Map<BlockPos, CompoundTag> blockEntities;
    @Nullable
    final PalettedContainerRO<Holder<Biome>>[] biomes;
    /**
     * Set only by capture; load leaves this and minSection at zero.
     */
    public long inhabited;
    public int minSection;

    @SuppressWarnings("unchecked")
    private ChunkSnapshot(ChunkPos pos, int count) {
        this.pos = pos;
        // All three arrays share one length, the section count, which sectionCount reports and the
        // restorer caps at the live chunk's section count.
        this.sections = new PalettedContainer[count];
        this.allAir = new boolean[count];
        this.blockEntities = new HashMap<>();
        this.biomes = new PalettedContainerRO[count];
    }

    public static ChunkSnapshot capture(LevelChunk chunk) {
        LevelChunkSection[] live = chunk.m_7103_();
        ChunkSnapshot s = new ChunkSnapshot(chunk.m_7697_(), live.length);
        for (int i = 0; i < live.length; i++) {
            s.sections[i] = live[i].m_63019_().m_199931_();
            s.allAir[i] = live[i].m_188008_();
            var b = live[i].m_187996_();
            if (b instanceof PalettedContainer<Holder<Biome>> container) {
                s.biomes[i] = container.m_199931_();
            }
        }
        s.inhabited = chunk.m_6319_();
        s.minSection = chunk.m_151560_();
        for (Map.Entry<BlockPos, BlockEntity> e : chunk.m_62954_().entrySet()) {
            try {
                // A block entity whose save throws is left out of the map, so nothing is restored
                // for that position.
                s.blockEntities.put(e.getKey().m_7949_(), e.getValue().m_187480_());
            } catch (Exception ignored) {
                // a block entity that refuses to serialize cannot be restored anyway
            }
        }
        return s;
    }

    public BlockState get(int sectionIndex, int x, int y, int z) {
        return sections[sectionIndex].m_63087_(x, y, z);
    }

    /** Fresh, independent copy of one section's block states. */
    public PalettedContainer<BlockState> sectionCopy(int i) {
        // Round-trips through NBT to get a separate container. If encoding or parsing fails, an
        // all-air container is returned instead, so the result is never null.
        Tag tag = STATES.encodeStart(NbtOps.f_128958_, sections[i]).result().orElse(null);
        PalettedContainer<BlockState> c = tag == null ? null
                : STATES.parse(NbtOps.f_128958_, tag).result().orElse(null);
        return c != null ? c : new PalettedContainer<>(Block.f_49791_, Blocks.f_50016_.m_49966_(),
                PalettedContainer.Strategy.f_188137_);
    }

    @Nullable
    public PalettedContainerRO<Holder<Biome>> biomeCopy(int i) {
        // Null when no PalettedContainer was captured for this section, which includes every
        // section of a loaded snapshot.
        return biomes[i] instanceof PalettedContainer<Holder<Biome>> b ? b.m_199931_() : null;
    }

    public Map<BlockPos, CompoundTag> blockEntities() {
        // Hands out the map itself, so changes made by a caller change what the restorer writes
        // back.
        return blockEntities;
    }

    public int sectionCount() {
        return sections.length;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("x", pos.f_45578_);
        t.m_128405_("z", pos.f_45579_);
        ListTag secs = new ListTag();
        for (PalettedContainer<BlockState> c : sections) {
            // A section that fails to encode is stored as an empty compound, which load then fails
            // to parse and rejects.
            secs.add(STATES.encodeStart(NbtOps.f_128958_, c).result().orElseGet(CompoundTag::new));
        }
        t.m_128365_("sections", secs);
        ListTag bes = new ListTag();
        blockEntities.forEach((p, be) -> {
            CompoundTag e = new CompoundTag();
            // The position is packed into a single long here and unpacked by load with the
            // matching decoder.
            e.m_128356_("pos", p.m_121878_());
            e.m_128365_("data", be);
            bes.add(e);
        });
        t.m_128365_("blockEntities", bes);
        return t;
    }

    public static ChunkSnapshot load(CompoundTag t) {
        // 10 is the NBT compound tag type, the type each encoded section is written as.
        ListTag secs = t.m_128437_("sections", 10);
        ChunkSnapshot s = new ChunkSnapshot(new ChunkPos(t.m_128451_("x"), t.m_128451_("z")), secs.size());
        for (int i = 0; i < secs.size(); i++) {
            PalettedContainer<BlockState> c = STATES.parse(NbtOps.f_128958_, secs.m_128728_(i))
                    .result().orElse(null);
            if (c == null) {
                // One unreadable section aborts the whole load rather than leaving a null slot for
                // the restorer to hit.
                throw new IllegalStateException("unreadable section " + i + " in chunk " + s.pos);
            }
            s.sections[i] = c;
            boolean[] air = { true };
            // Any non-air state seen in the container clears the flag, so a section is marked
            // all-air only if every state it holds is air.
            c.m_63099_((state, n) -> {
                if (!state.m_60795_()) {
                    air[0] = false;
                }
            });
            s.allAir[i] = air[0];
        }
        ListTag bes = t.m_128437_("blockEntities", 10);
        for (int i = 0; i < bes.size(); i++) {
            CompoundTag e = bes.m_128728_(i);
            s.blockEntities.put(BlockPos.m_122022_(e.m_128454_("pos")), e.m_128469_("data"));
        }
        return s;
    }
}
