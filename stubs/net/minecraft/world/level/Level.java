// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/** A level: blocks in a map keyed by packed BlockPos (unset = air), entities in a list, clocks. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    public static final Codec<ResourceKey<Level>> f_46427_ = ResourceKey.m_195966_(Registries.f_256858_);

    /** Sounds played in any level, as "sound_id x y z", for the start to print. */
    public static final List<String> PLAYED_SOUNDS = new ArrayList<>();

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    protected final DimensionType dimensionType;
    /** Blocks by BlockPos.asLong; absent = air. */
    public final Map<Long, BlockState> blocks;
    /** Non-air block count per packed section position, kept up to date by setBlock. */
    public final Map<Long, Integer> sectionCounts;
    public final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean client) {
        this(dimension, type, client, new HashMap<>(), new HashMap<>());
    }

    /** Shares the given block maps (a client level mirrors its server level's blocks). */
    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean client, Map<Long, BlockState> blocks,
            Map<Long, Integer> sectionCounts) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.f_46443_ = client;
        this.blocks = blocks;
        this.sectionCounts = sectionCounts;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return dimensionType; }
    public RandomSource m_213780_() { return f_46441_; }
    public abstract RegistryAccess m_9598_();
    public net.minecraft.server.MinecraftServer m_7654_() { return null; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    // ---- time and weather
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setGameTime(long t) { gameTime = t; }
    public void setDayTime(long t) { dayTime = t; }
    /** Day: from tick 23460 to 12542 of the 24000, as the game's sky darkening has it. */
    public boolean m_46461_() { long t = dayTime % 24000L; return t < 12542L || t >= 23460L; }
    /**
     * Always false here, whereas the game reads the current rain level.
     */
    public boolean m_46470_() { return false; }

    // ---- heights
    public int m_141937_() { return dimensionType.f_156647_(); }
    public int m_141928_() { return dimensionType.f_156648_(); }
    public int m_151558_() { return m_141937_() + m_141928_(); }
    public int m_151560_() { return m_141937_() >> 4; }
    public int m_151561_() { return (m_151558_() - 1 >> 4) + 1; }
    public int m_151559_() { return m_151561_() - m_151560_(); }
    public int m_151568_(int index) { return index + m_151560_(); }
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    // ---- blocks
    public static BlockState air() { return Blocks.f_50016_.m_49966_(); }

    public static long sectionKey(int x, int y, int z) {
        return net.minecraft.core.SectionPos.m_123209_(x >> 4, y >> 4, z >> 4);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { return getBlockState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState s = blocks.get(BlockPos.m_121882_(x, y, z));
        return s != null ? s : air();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** Whether the 16x16x16 section holding this block position has no non-air block. */
    public boolean sectionEmpty(int x, int y, int z) { return sectionCounts.getOrDefault(sectionKey(x, y, z), 0) == 0; }

    /** Stores a block without side effects (no block entity handling); the base of every write. */
    public BlockState putBlock(int x, int y, int z, BlockState state) {
        long key = BlockPos.m_121882_(x, y, z);
        BlockState old = state.m_60795_() ? blocks.remove(key) : blocks.put(key, state);
        boolean wasAir = old == null || old.m_60795_();
        if (wasAir != state.m_60795_()) sectionCounts.merge(sectionKey(x, y, z), wasAir ? 1 : -1, Integer::sum);
        return old != null ? old : air();
    }

    /**
     * The flags are ignored. Only the block map and block entities change, with no neighbour
     * updates, client sync or place and remove callbacks as in the game.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockState old = putBlock(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), state);
        if (old == state) return false;
        long key = pos.m_121878_();
        if (old.m_60734_() != state.m_60734_() || !(state.m_60734_() instanceof EntityBlock)) blockEntities.remove(key);
        if (state.m_60734_() instanceof EntityBlock eb && !blockEntities.containsKey(key)) {
            BlockEntity be = eb.m_142194_(pos.m_7949_(), state);
            if (be != null) {
                be.m_142339_(this);
                blockEntities.put(key, be);
            }
        }
        return true;
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags, int recursion) { return m_7731_(pos, state, flags); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3); }

    /**
     * Drops at most one item of the block's own item form, without loot tables, and plays no break
     * effect, unlike the game.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState s = m_8055_(pos);
        if (s.m_60795_()) return false;
        if (drop && !f_46443_) {
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(s.m_60734_().m_5456_());
            if (!stack.m_41619_()) m_7967_(new net.minecraft.world.entity.item.ItemEntity(this,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
        }
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_().m_121878_(), be);
    }

    public void m_46747_(BlockPos pos) { blockEntities.remove(pos.m_121878_()); }

    /**
     * Does nothing here, so no client is told of the change.
     */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}
    public void m_6801_(int breakerId, BlockPos pos, int progress) {}

    public boolean m_46749_(BlockPos pos) { return hasChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    public boolean hasChunk(int cx, int cz) { return m_7726_().m_5563_(cx, cz); }
    public abstract net.minecraft.world.level.chunk.ChunkSource m_7726_();

    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (sectionEmpty(x, y, z)) { y = (y >> 4 << 4); continue; }
            if (type.m_64299_().test(getBlockState(x, y, z))) return y + 1;
        }
        return m_141937_();
    }

    /**
     * Any non-air block at or above the position counts as cover, glass and leaves included. The
     * game goes by sky light instead.
     */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_(); y < m_151558_(); y++)
            if (!getBlockState(pos.m_123341_(), y, pos.m_123343_()).m_60795_()) return false;
        return true;
    }

    /**
     * A cell blocks whenever its block's collision shape is not empty, even if that shape misses
     * the box. The game tests the shape against the box.
     */
    public boolean m_45772_(AABB box) {
        for (BlockPos p : blocksIn(box)) if (!m_8055_(p).m_60812_(this, p).m_83281_()) return false;
        for (Entity e : allEntities()) if (e.m_5829_() && e.m_20191_().m_82381_(box)) return false;
        return true;
    }

    public boolean m_46855_(AABB box) {
        for (BlockPos p : blocksIn(box)) if (!m_8055_(p).m_60819_().m_76178_()) return true;
        return false;
    }

    private static List<BlockPos> blocksIn(AABB box) {
        List<BlockPos> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_), y0 = (int) Math.floor(box.f_82289_), z0 = (int) Math.floor(box.f_82290_);
        int x1 = (int) Math.ceil(box.f_82291_), y1 = (int) Math.ceil(box.f_82292_), z1 = (int) Math.ceil(box.f_82293_);
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) for (int z = z0; z < z1; z++) out.add(new BlockPos(x, y, z));
        return out;
    }

    // ---- entities
    /** Adds an entity: posts EntityJoinLevelEvent; when cancelled, or a mob whose spawn was cancelled, it is not added. */
    public boolean m_7967_(Entity e) { return addEntity(e, false); }

    public boolean addEntity(Entity e, boolean loadedFromDisk) {
        if (entities.contains(e) || e instanceof net.minecraft.world.entity.Mob m && m.isSpawnCancelled()) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.EntityJoinLevelEvent(e, this, loadedFromDisk))) return false;
        e.m_284535_(this);
        entities.add(e);
        return true;
    }

    /** Takes an entity out of this level's list (removal, or a move to another level). */
    public void removeEntity(Entity e) { entities.remove(e); }

    /** The entities queries see (a client level adds the ones it mirrors). */
    public List<Entity> allEntities() { return entities; }

    public Entity m_6815_(int id) {
        for (Entity e : allEntities()) if (e.m_19879_() == id) return e;
        return null;
    }

    public abstract List<? extends Player> m_6907_();

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test((T) e)) out.add((T) e);
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /**
     * Unlike the game, the entity passed in is never returned, even when it is a player.
     */
    public Player m_45930_(Entity near, double dist) {
        Player best = null;
        double bestD = dist < 0 ? Double.MAX_VALUE : dist * dist;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(near);
            if (p != near && !p.m_5833_() && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }

    public void m_7605_(Entity e, byte event) {}

    /**
     * Both clocks always advance. The game's daylight-cycle rule is not consulted.
     */
    protected void tickTime() {
        gameTime++;
        dayTime++;
    }

    /** Runs one tick: clocks, then every entity still in this level. */
    public void tick() {
        tickTime();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) { entities.remove(e); continue; }
            if (e.m_9236_() == this) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    // ---- sounds, particles, explosions
    public void m_5594_(Player p, BlockPos pos, SoundEvent s, SoundSource src, float vol, float pitch) {
        m_6263_(p, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s, src, vol, pitch);
    }

    /**
     * Only records the sound: the player, source, volume and pitch are ignored and nothing is
     * heard.
     */
    public void m_6263_(Player p, double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch) {
        PLAYED_SOUNDS.add(s.m_11660_() + " " + Math.round(x) + " " + Math.round(y) + " " + Math.round(z));
    }

    public void m_7106_(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_6485_(ParticleOptions o, boolean force, double x, double y, double z, double dx, double dy, double dz) {}

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction how) {
        return m_254877_(source, x, y, z, radius, false, how);
    }

    public Explosion m_254877_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction how) {
        // Any interaction but NONE breaks blocks, while the game weighs the interaction against
        // rules such as mob griefing.
        Explosion ex = new Explosion(this, source, x, y, z, radius, fire, how != ExplosionInteraction.NONE);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Start(this, ex))) return ex;
        ex.m_46061_();
        ex.m_46075_(true);
        return ex;
    }
}
