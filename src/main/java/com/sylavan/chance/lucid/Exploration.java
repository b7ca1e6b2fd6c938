package com.sylavan.chance.lucid;

import com.sylavan.chance.Chance;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * What a player has already seen of the real world, per player and dimension: the
 * sections they have stood near and the surface chunks they have seen under open sky.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class Exploration extends SavedData
{
    /**
     * Key under which this data is stored in the overworld's saved-data storage; changing it
     * leaves earlier saves unread.
     */
    private static final String NAME = "chance_explored";

    /** Per-axis radius (sections, so 32 blocks) of the loaded set around the player. */
    private static final int NEAR = 2;
    /** Radius, in chunks, of the surface disc marked while the player is under open sky. */
    private static final int SKY = 5;

    /**
     * Both sets hold packed longs and are filled only by adding, so knowledge only grows.
     */
    public static final class Known
    {
        /** Packed {@link SectionPos} — the sections the player has been near. */
        public final LongOpenHashSet sections = new LongOpenHashSet();
        /** Packed {@link net.minecraft.world.level.ChunkPos}, y ignored — the surface
         *  chunks the player has seen from under open sky. */
        public final LongOpenHashSet surface = new LongOpenHashSet();
    }

    /**
     * Player UUID, then dimension, then what that player knows there.
     */
    private final Map<UUID, Map<ResourceKey<Level>, Known>> players = new HashMap<>();

    public static Exploration get(MinecraftServer server)
    {
        // Overworld storage owns it.
        return server.m_129783_().m_8895_()
                .m_164861_(Exploration::load, Exploration::new, NAME);
    }

    /**
     * Creates empty sets on first use without marking the data dirty, so a lookup alone never
     * causes a save.
     */
    public Known of(UUID player, ResourceKey<Level> dimension)
    {
        return players.computeIfAbsent(player, p -> new HashMap<>())
                .computeIfAbsent(dimension, d -> new Known());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e)
    {
        // Runs once every 20 ticks, at the end of ticks whose count is 7 modulo 20.
        if (e.phase != TickEvent.Phase.END || e.getServer().m_129921_() % 20 != 7)
        {
            return;
        }
        // Fetched lazily, so the saved data is not loaded or created unless some player qualifies.
        Exploration data = null;
        for (ServerPlayer p : e.getServer().m_6846_().m_11314_())
        {
            ResourceKey<Level> dim = p.m_9236_().m_46472_();
            if (Chance.isDreamlike(dim) || p.m_5833_() || LucidMode.isLucid(p))
            {
                continue; // dreams, spectators and lucid players record nothing
            }
            if (data == null)
            {
                data = get(e.getServer());
            }
            Known k = data.of(p.m_20148_(), dim);
            boolean changed = false;
            // The sections around the player: you stood in them.
            int cx = p.m_146902_().f_45578_;
            int cz = p.m_146902_().f_45579_;
            int cy = SectionPos.m_123171_(p.m_146904_());
            // 5 × 5 × 3 = 75 sections per player per pass; vertically only one section above and
            // below.
            for (int x = -NEAR; x <= NEAR; x++)
            {
                for (int z = -NEAR; z <= NEAR; z++)
                {
                    for (int y = -1; y <= 1; y++)
                    {
                        // add returns false for a known key, so changed turns true only when
                        // something new was learned.
                        changed |= k.sections.add(SectionPos.m_123209_(cx + x, cy + y, cz + z));
                    }
                }
            }
            // Under open sky in a dimension without a ceiling, a disc of surface chunks
            // around the player counts as seen.
            if (p.m_9236_().m_45527_(BlockPos.m_274446_(p.m_146892_()))
                    && !p.m_9236_().m_6042_().f_63856_())
            {
                for (int x = -SKY; x <= SKY; x++)
                {
                    for (int z = -SKY; z <= SKY; z++)
                    {
                        // Keeps a rough disc of radius about 5.2: (5,1) gives 26 and stays, while
                        // (5,2) gives 29 and (4,4) gives 32, and both are skipped.
                        if (x * x + z * z > 27)
                        {
                            continue;
                        }
                        changed |= k.surface.add(ChunkPos.m_45589_(cx + x, cz + z));
                    }
                }
            }
            if (changed)
            {
                // Marking dirty only on new entries keeps unchanged passes from forcing a save.
                data.m_77762_();
            }
        }
    }

    /** Fresh sets combining the union of several players' knowledge. */
    public static Known copy(Known... of)
    {
        // The result shares no set with its inputs, so changing it leaves the players' data as it
        // is. Null entries are skipped, and no arguments give empty sets.
        Known out = new Known();
        for (Known k : of)
        {
            if (k != null)
            {
                out.sections.addAll(k.sections);
                out.surface.addAll(k.surface);
            }
        }
        return out;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag t)
    {
        // Layout: one tag per player UUID string, holding one tag per dimension id, each with
        // "sections" and "surface" long arrays. load reads exactly these names.
        players.forEach((id, dims) ->
        {
            CompoundTag p = new CompoundTag();
            dims.forEach((dim, k) ->
            {
                CompoundTag d = new CompoundTag();
                d.m_128365_("sections", new LongArrayTag(k.sections.toLongArray()));
                d.m_128365_("surface", new LongArrayTag(k.surface.toLongArray()));
                p.m_128365_(dim.m_135782_().toString(), d);
            });
            t.m_128365_(id.toString(), p);
        });
        return t;
    }

    private static Exploration load(CompoundTag t)
    {
        Exploration e = new Exploration();
        for (String id : t.m_128431_())
        {
            CompoundTag p = t.m_128469_(id);
            Map<ResourceKey<Level>, Known> dims = new HashMap<>();
            for (String dim : p.m_128431_())
            {
                CompoundTag d = p.m_128469_(dim);
                Known k = new Known();
                for (long l : d.m_128467_("sections"))
                {
                    k.sections.add(l);
                }
                for (long l : d.m_128467_("surface"))
                {
                    k.surface.add(l);
                }
                // Rebuilds the dimension key from the id string written by save.
                dims.put(ResourceKey.m_135785_(
                        Registries.f_256858_,
                        new ResourceLocation(dim)), k);
            }
            // A tag name that is not a UUID string makes fromString throw, which fails the whole
            // load.
            e.players.put(UUID.fromString(id), dims);
        }
        return e;
    }

    /** Read-only containment check on a packed position set. */
    static boolean contains(LongSet set, long key)
    {
        return set.contains(key);
    }
}
