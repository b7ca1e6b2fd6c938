package com.sylavan.chance.rollback;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.game.PlayerReviveCompat;
import com.sylavan.chance.lucid.LucidMode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remembers, for every connected player, what the last stretch of the world and
 * of their own state looked like, so a rewind can put things back.
 *
 * <ul>
 *   <li><b>Player snapshots</b> — once a second we keep position, inventories,
 *       XP, hunger, status effects and the time of day. While the inventory or
 *       ender chest is unchanged, the new snapshot shares the previous one's
 *       tag instead of serializing it again.</li>
 *   <li><b>Interaction journal</b> — every block broken, placed, or poked by
 *       right-click, item tossed, and item picked up gets one cheap entry, so
 *       a rewind can put blocks and items back too.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class RollbackTracker {
    /** Player state, captured once a second. */
    public record Snapshot(long timeMs, ResourceKey<Level> dim, Vec3 pos, float yRot, float xRot,
                           ListTag inventory, ListTag enderChest,
                           int xpLevel, float xpProgress, int xpTotal,
                           int food, float saturation, ListTag effects, long dayTime) {
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128356_("time", timeMs);
            t.m_128359_("dim", dim.m_135782_().toString());
            t.m_128347_("x", pos.f_82479_);
            t.m_128347_("y", pos.f_82480_);
            t.m_128347_("z", pos.f_82481_);
            t.m_128350_("yRot", yRot);
            t.m_128350_("xRot", xRot);
            t.m_128365_("inv", inventory);
            t.m_128365_("ender", enderChest);
            t.m_128405_("xpLevel", xpLevel);
            t.m_128350_("xpProgress", xpProgress);
            t.m_128405_("xpTotal", xpTotal);
            t.m_128405_("food", food);
            t.m_128350_("sat", saturation);
            t.m_128365_("effects", effects);
            t.m_128356_("dayTime", dayTime);
            return t;
        }

        static Snapshot load(CompoundTag t) {
            // Lists are read as lists of compound tags (type 10).
            return new Snapshot(t.m_128454_("time"),
                    ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(t.m_128461_("dim"))),
                    new Vec3(t.m_128459_("x"), t.m_128459_("y"), t.m_128459_("z")),
                    t.m_128457_("yRot"), t.m_128457_("xRot"),
                    t.m_128437_("inv", 10), t.m_128437_("ender", 10),
                    t.m_128451_("xpLevel"), t.m_128457_("xpProgress"), t.m_128451_("xpTotal"),
                    t.m_128451_("food"), t.m_128457_("sat"),
                    t.m_128437_("effects", 10), t.m_128454_("dayTime"));
        }
    }

    enum Kind { BLOCK, TOSS, PICKUP }

    /** One recorded interaction. {@code state}/{@code tag} are set for blocks,
     *  {@code entity} (+ {@code tag.item} for pickups) for item entities. */
    record Entry(Kind kind, long timeMs, ResourceKey<Level> dim, BlockPos pos,
                 @Nullable BlockState state, @Nullable CompoundTag tag,
                 @Nullable UUID actor, @Nullable UUID entity) {
        /**
         * Null fields are left out of the tag, and load turns a missing key back into null.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("kind", kind.name());
            t.m_128356_("time", timeMs);
            t.m_128359_("dim", dim.m_135782_().toString());
            // The position is stored packed into one long.
            t.m_128356_("pos", pos.m_121878_());
            if (state != null) t.m_128365_("state", NbtUtils.m_129202_(state));
            if (tag != null) t.m_128365_("tag", tag);
            if (actor != null) t.m_128362_("actor", actor);
            if (entity != null) t.m_128362_("entity", entity);
            return t;
        }

        /**
         * Block states need the block lookup to be resolved when loaded.
         */
        static Entry load(CompoundTag t, HolderGetter<Block> blocks) {
            return new Entry(Kind.valueOf(t.m_128461_("kind")), t.m_128454_("time"),
                    ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(t.m_128461_("dim"))),
                    BlockPos.m_122022_(t.m_128454_("pos")),
                    t.m_128441_("state") ? NbtUtils.m_247651_(blocks, t.m_128469_("state")) : null,
                    t.m_128441_("tag") ? t.m_128469_("tag") : null,
                    t.m_128403_("actor") ? t.m_128342_("actor") : null,
                    t.m_128403_("entity") ? t.m_128342_("entity") : null);
        }
    }

    /**
     * 600 000 ms. This caps only the journal; player snapshots follow windowMs alone.
     */
    private static final long KEEP_MS = 10 * 60_000L;   // hard ceiling regardless of config
    private static final int MAX_JOURNAL = 80_000;

    private static final Map<UUID, ArrayDeque<Snapshot>> SNAPSHOTS = new HashMap<>();
    private static final Map<UUID, Integer> LAST_INV_CHANGE = new HashMap<>();
    private static final ArrayDeque<Entry> JOURNAL = new ArrayDeque<>();

    /** Players whose snapshotting is paused. */
    private static final Set<UUID> PAUSED = new HashSet<>();

    // ---- dying ---------------------------------------------------------------------

    /** When each currently-downed player first went down. */
    private static final Map<UUID, Long> DOWNED = new HashMap<>();

    private RollbackTracker() {}

    /** Pauses (true) or resumes (false) snapshotting; resuming drops the
        player's history. */
    public static void pause(UUID player, boolean paused) {
        if (paused) {
            PAUSED.add(player);
        } else {
            PAUSED.remove(player);
            DOWNED.remove(player);
            SNAPSHOTS.remove(player);
            LAST_INV_CHANGE.remove(player);
            EntityRewind.forget(player);
        }
    }

    /** Treats the world as shared even when it is not. */
    public static volatile boolean forceShared;

    public static boolean sharedWorld(MinecraftServer server) {
        return forceShared || server.m_6982_() || server.m_6992_();
    }

    /** Whether the world itself is rewound — always in a world nobody else
        shares, otherwise only when {@code REWIND_WORLD_IN_MULTIPLAYER} is on. */
    public static boolean rewindsWorld(MinecraftServer server) {
        return !sharedWorld(server) || ChanceConfig.REWIND_WORLD_IN_MULTIPLAYER.get();
    }

    public static boolean isPaused(UUID player) {
        return PAUSED.contains(player);
    }

    /** How far back history must live right now. */
    public static long windowMs() {
        int longest = ChanceConfig.ROLLBACK_SECONDS.get();
        for (int seconds : ChanceConfig.REWIND_CHOICES.get()) longest = Math.max(longest, seconds);
        // Longest offered timeline plus 15 s of slack, so a snapshot at or before the deepest
        // target still exists. For example, ROLLBACK_SECONDS 60 and choices {30, 120} give 120 *
        // 1000 + 15 000 = 135 000 ms.
        return longest * 1000L + 15_000L;
    }

    // ---- capture -------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();
        // Once every 20 ticks, which is once a second at the normal tick rate.
        if (server.m_129921_() % 20 != 0) return;
        long now = System.currentTimeMillis();
        long window = windowMs();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // No snapshots while bleeding out; remember when the player went
            // down so a rewind counts back from that moment.
            if (PlayerReviveCompat.bleeding(p)) {
                DOWNED.putIfAbsent(p.m_20148_(), now);
                continue;
            }
            // A paused player keeps their down time; only resuming clears it.
            if (!PAUSED.contains(p.m_20148_())) DOWNED.remove(p.m_20148_());
            if (PAUSED.contains(p.m_20148_()) || Chance.isDreamlike(p.m_9236_().m_46472_())
                    || p.m_5833_() || !p.m_6084_()
                    // Lucid sleepers are not snapshotted.
                    || LucidMode.isLucid(p)) {
                continue;
            }
            ArrayDeque<Snapshot> q = SNAPSHOTS.computeIfAbsent(p.m_20148_(), k -> new ArrayDeque<>());
            q.addLast(capture(p, q.peekLast(), now));
            while (!q.isEmpty() && now - q.peekFirst().timeMs() > window) q.removeFirst();
        }
        // The journal is trimmed oldest first, by age (capped at KEEP_MS even when the window is
        // longer) and by size. This runs every second even with nobody online.
        while (!JOURNAL.isEmpty()
                && (now - JOURNAL.peekFirst().timeMs() > Math.min(window, KEEP_MS)
                || JOURNAL.size() > MAX_JOURNAL)) {
            JOURNAL.removeFirst();
        }
    }

    private static Snapshot capture(ServerPlayer p, @Nullable Snapshot prev, long now) {
        // Skip re-serializing a bag nothing touched (the inventory keeps an
        // edit counter) — the snapshot shares the same ListTag.
        int changes = p.m_150109_().m_36072_();
        // put returns the previous count and stores the new one. The first snapshot, and the first
        // one after resuming, has no previous count, so the inventory is serialized.
        Integer last = LAST_INV_CHANGE.put(p.m_20148_(), changes);
        ListTag inv = (prev != null && last != null && last == changes)
                ? prev.inventory() : p.m_150109_().m_36026_(new ListTag());
        ListTag ender = p.m_36327_().m_7927_();
        // The ender chest is serialized every time; an equal result reuses the previous tag so
        // consecutive snapshots share one object.
        if (prev != null && prev.enderChest().equals(ender)) ender = prev.enderChest();
        ListTag effects = new ListTag();
        for (MobEffectInstance fx : p.m_21220_()) {
            effects.add(fx.m_19555_(new CompoundTag()));
        }
        return new Snapshot(now, p.m_9236_().m_46472_(), p.m_20182_(),
                p.m_146908_(), p.m_146909_(),
                inv, ender,
                p.f_36078_, p.f_36080_, p.f_36079_,
                p.m_36324_().m_38702_(), p.m_36324_().m_38722_(),
                effects, p.m_284548_().m_46468_());
    }

    // ---- journal -------------------------------------------------------------------

    private static void journalBlock(Level level, BlockPos pos, BlockState old, @Nullable UUID actor) {
        if (level.f_46443_ || Chance.isDreamlike(level.m_46472_())) return;
        BlockEntity be = level.m_7702_(pos);
        CompoundTag tag = be != null ? be.m_187480_() : null;
        JOURNAL.addLast(new Entry(Kind.BLOCK, System.currentTimeMillis(), level.m_46472_(),
                pos.m_7949_(), old, tag, actor, null));
    }

    /**
     * Lowest priority lets other handlers cancel first; cancelled breaks are not journaled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (e.isCanceled() || !(e.getLevel() instanceof Level level)) return;
        journalBlock(level, e.getPos(), e.getState(),
                e.getPlayer() != null ? e.getPlayer().m_20148_() : null);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        if (e.isCanceled() || !(e.getLevel() instanceof Level level)
                || level.f_46443_ || Chance.isDreamlike(level.m_46472_())) return;
        UUID actor = e.getEntity() != null ? e.getEntity().m_20148_() : null;
        // Placements that replace several blocks record one entry per replaced block, all with the
        // same actor.
        if (e instanceof BlockEvent.EntityMultiPlaceEvent multi) {
            for (BlockSnapshot snap : multi.getReplacedBlockSnapshots()) {
                JOURNAL.addLast(new Entry(Kind.BLOCK, System.currentTimeMillis(), level.m_46472_(),
                        snap.getPos().m_7949_(), snap.getReplacedBlock(), snap.getTag(), actor, null));
            }
        } else {
            BlockSnapshot snap = e.getBlockSnapshot();
            JOURNAL.addLast(new Entry(Kind.BLOCK, System.currentTimeMillis(), level.m_46472_(),
                    snap.getPos().m_7949_(), snap.getReplacedBlock(), snap.getTag(), actor, null));
        }
    }

    /** Right-clicks can change a block without the break/place events firing,
     *  so the clicked block is journaled before the click is handled. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClick(PlayerInteractEvent.RightClickBlock e) {
        // Runs at highest priority so the block and its block entity are read before any handler
        // changes them.
        Level level = e.getLevel();
        if (level.f_46443_) return;
        BlockPos pos = e.getPos();
        journalBlock(level, pos, level.m_8055_(pos), e.getEntity().m_20148_());
        // A bucket changes the neighbour on the clicked face, not the clicked
        // block itself, so journal that one too.
        ItemStack held = e.getItemStack();
        // The face can be null, in which case only the clicked block is journaled.
        if (held.m_41720_() instanceof BucketItem && e.getFace() != null) {
            BlockPos side = pos.m_121945_(e.getFace());
            journalBlock(level, side, level.m_8055_(side), e.getEntity().m_20148_());
        }
    }

    /** An explosion changes many blocks without calling the break event. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onExplosion(ExplosionEvent.Detonate e) {
        Level level = e.getLevel();
        if (level.f_46443_ || Chance.isDreamlike(level.m_46472_())) return;
        Entity src = e.getExplosion().m_252906_();
        // Only a player source counts as the actor. Other explosions have no actor and reach a
        // pack only through the distance test.
        UUID actor = src instanceof ServerPlayer sp ? sp.m_20148_() : null;
        for (BlockPos p : e.getAffectedBlocks()) {
            BlockState s = level.m_8055_(p);
            // Air positions are skipped, since there is nothing to put back.
            if (!s.m_60795_()) journalBlock(level, p, s, actor);
        }
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent e) {
        if (e.getPlayer().m_9236_().f_46443_ || Chance.isDreamlike(e.getPlayer().m_9236_().m_46472_())) return;
        ItemEntity item = e.getEntity();
        // The item entity's id is kept so undo can remove that exact entity.
        JOURNAL.addLast(new Entry(Kind.TOSS, System.currentTimeMillis(), item.m_9236_().m_46472_(),
                item.m_20183_(), null, null, e.getPlayer().m_20148_(), item.m_20148_()));
    }

    @SubscribeEvent
    public static void onPickup(PlayerEvent.ItemPickupEvent e) {
        Entity player = e.getEntity();
        if (player.m_9236_().f_46443_ || Chance.isDreamlike(player.m_9236_().m_46472_())) return;
        UUID itemId = e.getOriginalEntity().m_20148_();
        // A toss-then-pickup by the same player undoes itself entirely: the toss entry
        // goes; nothing was really lost.
        Iterator<Entry> it = JOURNAL.descendingIterator();
        while (it.hasNext()) {
            Entry en = it.next();
            if (en.kind() == Kind.TOSS && itemId.equals(en.entity())
                    && player.m_20148_().equals(en.actor())) {
                it.remove();
                return;
            }
        }
        long now = System.currentTimeMillis();
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("item", e.getStack().m_41739_(new CompoundTag()));
        // The item's age counts ticks, so this is accurate to the tick.
        tag.m_128356_("born", now - e.getOriginalEntity().m_32059_() * 50L);
        JOURNAL.addLast(new Entry(Kind.PICKUP, now, player.m_9236_().m_46472_(),
                e.getOriginalEntity().m_20183_(), null, tag, player.m_20148_(), itemId));
    }

    // ---- rewinding -----------------------------------------------------------------

    /**
     * Everything needed to rewind {@code p}: a snapshot for each offered
     * timeline plus the journal slice back to the <em>deepest</em> snapshot,
     * and, if enabled, the entity frames.
     */
    public static CompoundTag pack(ServerPlayer p) {
        // While the player is downed, every timeline counts back from the moment they went down
        // rather than from now.
        long now = DOWNED.getOrDefault(p.m_20148_(), System.currentTimeMillis());
        ArrayDeque<Snapshot> q = SNAPSHOTS.getOrDefault(p.m_20148_(), new ArrayDeque<>());
        // With no history, a fresh capture stamped with that same moment stands in for every
        // timeline. That capture also updates the stored inventory change count.
        Snapshot fallback = q.isEmpty() ? capture(p, null, now) : q.peekFirst();
        // The TreeSet drops duplicate choices and keeps the seconds sorted; the default is added
        // in case it is not among the choices.
        Set<Integer> times = new TreeSet<>(ChanceConfig.REWIND_CHOICES.get());
        int def = ChanceConfig.ROLLBACK_SECONDS.get();
        times.add(def);
        CompoundTag snaps = new CompoundTag();
        long oldest = now;
        Vec3 oldestPos = p.m_20182_();
        for (int sec : times) {
            // For example, now = 100 000 and sec = 30 give a target of 70 000, so the newest
            // snapshot taken at or before 70 000 ms is used.
            Snapshot pick = pickAt(q, now - sec * 1000L, fallback);
            snaps.m_128365_(String.valueOf(sec), pick.save());
            // The journal slice and the "near" test both start from the deepest snapshot actually
            // picked, not the deepest requested time.
            if (pick.timeMs() < oldest) {
                oldest = pick.timeMs();
                oldestPos = pick.pos();
            }
        }
        CompoundTag out = new CompoundTag();
        out.m_128365_("snapshots", snaps);
        out.m_128405_("default", def);
        ListTag lines = new ListTag();
        // Squared radius for the distance test below.
        double r2 = (double) ChanceConfig.ROLLBACK_BLOCK_RADIUS.get()
                * ChanceConfig.ROLLBACK_BLOCK_RADIUS.get();
        for (Entry en : JOURNAL) {
            if (en.timeMs() < oldest) continue;
            boolean mine = p.m_20148_().equals(en.actor());
            // changes without a known actor count if they happened near the player,
            // now or at the oldest snapshot
            boolean near = en.actor() == null && en.dim() == p.m_9236_().m_46472_()
                    && (en.pos().m_203193_(p.m_20182_()) < r2
                    || en.pos().m_203193_(oldestPos) < r2);
            // Entries made by another known player are never included, however close they are.
            if (mine || near) lines.add(en.save());
        }
        out.m_128365_("journal", lines);
        // Each timeline carries the entity frame from its own dial, plus the
        // entities born since the earliest frame.
        if (ChanceConfig.ROLLBACK_ENTITIES.get()) {
            CompoundTag frames = new CompoundTag();
            // When no frame is found, this stays at now, so only entities born from that moment
            // are listed.
            long firstFrame = now;
            for (int sec : times) {
                EntityRewind.Frame f = EntityRewind.frameAt(p.m_20148_(), now - sec * 1000L);
                if (f == null) continue;
                frames.m_128365_(String.valueOf(sec), f.save());
                firstFrame = Math.min(firstFrame, f.timeMs());
            }
            out.m_128365_("entities", frames);
            out.m_128365_("born", EntityRewind.bornSince(firstFrame));
        }
        return out;
    }

    /**
     * The current state, captured on demand. Same pack shape as
     * {@link #pack}, with a single {@code "0"} timeline and no journal.
     */
    public static CompoundTag packNow(ServerPlayer p) {
        // capture() updates the inventory change stamp; put it back so the
        // next periodic snapshot still notices changes since the last one.
        Integer before = LAST_INV_CHANGE.get(p.m_20148_());
        // A null previous snapshot forces both inventories to be serialized afresh.
        Snapshot now = capture(p, null, System.currentTimeMillis());
        if (before == null) LAST_INV_CHANGE.remove(p.m_20148_());
        else LAST_INV_CHANGE.put(p.m_20148_(), before);
        CompoundTag snaps = new CompoundTag();
        snaps.m_128365_("0", now.save());
        CompoundTag out = new CompoundTag();
        out.m_128365_("snapshots", snaps);
        out.m_128405_("default", 0);
        out.m_128365_("journal", new ListTag());
        // Marks a pack captured on demand, which has the single "0" timeline and an empty journal.
        out.m_128379_("self", true);
        return out;
    }

    /**
     * Relies on the queue being oldest first, which holds because snapshots are appended with
     * increasing times. Returns the newest snapshot no later than target, or fallback when every
     * snapshot is later or the queue is empty.
     */
    private static Snapshot pickAt(ArrayDeque<Snapshot> q, long target, Snapshot fallback) {
        Snapshot pick = null;
        for (Snapshot s : q) {
            if (s.timeMs() > target) break;
            pick = s;
        }
        return pick != null ? pick : fallback;
    }

    /** The timeline seconds offered by a pack, shortest first. */
    public static List<Integer> choices(CompoundTag pack) {
        List<Integer> out = new ArrayList<>();
        // Keys are timeline seconds written by pack or packNow, so each one parses as an int.
        for (String k : pack.m_128469_("snapshots").m_128431_()) out.add(Integer.parseInt(k));
        out.sort(null);
        return out;
    }

    @Nullable
    public static ServerLevel destinationLevel(MinecraftServer server, CompoundTag pack, int seconds) {
        CompoundTag snaps = pack.m_128469_("snapshots");
        // Falls back to the pack's default timeline when the requested seconds are not offered;
        // null if that is missing too.
        String key = snaps.m_128441_(String.valueOf(seconds)) ? String.valueOf(seconds) : String.valueOf(pack.m_128451_("default"));
        if (!snaps.m_128441_(key)) return null;
        return server.m_129880_(Snapshot.load(snaps.m_128469_(key)).dim());
    }

    @Nullable
    public static Vec3 destination(CompoundTag pack, int seconds) {
        CompoundTag snaps = pack.m_128469_("snapshots");
        String key = snaps.m_128441_(String.valueOf(seconds)) ? String.valueOf(seconds) : String.valueOf(pack.m_128451_("default"));
        return snaps.m_128441_(key) ? Snapshot.load(snaps.m_128469_(key)).pos() : null;
    }

    /** Applies a rewind: journal undo (reverse order), then the pack's
     *  timeline snapshot (dimension, position, inventory, vitals, effects). */
    public static void restore(ServerPlayer p, CompoundTag pack, int seconds) {
        MinecraftServer server = p.m_20194_();
        if (server == null) return;
        CompoundTag snaps = pack.m_128469_("snapshots");
        String key = snaps.m_128441_(String.valueOf(seconds)) ? String.valueOf(seconds) : String.valueOf(pack.m_128451_("default"));
        Snapshot s = Snapshot.load(snaps.m_128469_(key));
        boolean world = rewindsWorld(server);
        EntityRewind.Frame frame = null;
        CompoundTag frames = pack.m_128469_("entities");
        // Entity frames are only applied when the world is rewound.
        if (world && ChanceConfig.ROLLBACK_ENTITIES.get() && frames.m_128441_(key)) {
            frame = EntityRewind.Frame.load(frames.m_128469_(key));
        }
        // Entities in the frame are brought back by the entity rewind, so
        // the pickup undo below leaves them out.
        Set<UUID> inFrame = frame != null ? frame.uuids() : Set.of();
        if (ChanceConfig.ROLLBACK_BLOCKS.get()) {
            ListTag lines = pack.m_128437_("journal", 10);
            List<Entry> entries = new ArrayList<>(lines.size());
            HolderLookup<Block> blocks = server.m_129783_().m_246945_(Registries.f_256747_);
            for (int i = 0; i < lines.size(); i++) {
                Entry en = Entry.load(lines.m_128728_(i), blocks);
                // Only changes at or after the chosen snapshot are undone. Block entries also need
                // the world to be rewound, while toss and pickup entries are undone either way.
                if (en.timeMs() >= s.timeMs() && (world || en.kind() != Kind.BLOCK)) entries.add(en);
            }
            // Undo runs newest first, so when one position changed several times inside the
            // window, its oldest recorded state is applied last and wins. For example, stone
            // broken at 10 s and a torch placed there at 20 s comes back as stone, not air.
            for (int i = entries.size() - 1; i >= 0; i--) {
                undo(server, entries.get(i), s.timeMs(), inFrame);
            }
        }
        ServerLevel level = server.m_129880_(s.dim());
        // Falls back to the overworld when the snapshot's dimension is not loaded.
        if (level == null) level = server.m_129783_();
        if (world && ChanceConfig.ROLLBACK_TIME.get()) level.m_8615_(s.dayTime());
        // The inventory is cleared first, so slots absent from the saved tag end up empty.
        p.m_150109_().m_6211_();
        p.m_150109_().m_36035_(s.inventory());
        p.m_36327_().m_7797_(s.enderChest());
        p.f_36078_ = s.xpLevel();
        p.f_36080_ = s.xpProgress();
        p.f_36079_ = s.xpTotal();
        p.m_36324_().m_38705_(s.food());
        p.m_36324_().m_38717_(s.saturation());
        // All current effects are removed before the saved ones are re-added. Entries that fail to
        // load are skipped.
        p.m_21219_();
        for (int i = 0; i < s.effects().size(); i++) {
            MobEffectInstance fx = MobEffectInstance.m_19560_(s.effects().m_128728_(i));
            if (fx != null) p.m_7292_(fx);
        }
        // Fire, fall distance and motion are reset before the teleport so none of them carry over
        // to the restored position.
        p.m_20095_();
        p.f_19789_ = 0.0F;
        p.m_20256_(Vec3.f_82478_);
        p.m_8999_(level, s.pos().f_82479_, s.pos().f_82480_, s.pos().f_82481_, s.yRot(), s.xRot());
        p.f_36095_.m_38946_();
        // The XP fields were set directly above, so the client is sent the new values explicitly.
        p.f_8906_.m_9829_(new ClientboundSetExperiencePacket(
                p.f_36080_, p.f_36079_, p.f_36078_));
        // Entities are scheduled only after the player has been moved into the restored level.
        if (frame != null) EntityRewind.schedule(server, frame, pack.m_128437_("born", 10));
    }

    private static void undo(MinecraftServer server, Entry en, long snapshotTime, Set<UUID> inFrame) {
        ServerLevel level = server.m_129880_(en.dim());
        if (level == null) return;
        switch (en.kind()) {
            case BLOCK -> {
                // An entry without a state has nothing to put back.
                if (en.state() == null) return;
                // Empty the current block entity so replacing the block drops nothing.
                BlockEntity current = level.m_7702_(en.pos());
                Clearable.m_18908_(current);
                // Flag 3 both updates neighbours and sends the change to clients.
                level.m_7731_(en.pos(), en.state(), 3);
                if (en.tag() != null) {
                    BlockEntity be = level.m_7702_(en.pos());
                    if (be != null) {
                        // The saved tag is loaded into the new block entity, then marked changed
                        // and resent so clients see its contents.
                        be.m_142466_(en.tag());
                        be.m_6596_();
                        level.m_7260_(en.pos(), en.state(), en.state(), 3);
                    }
                }
            }
            case TOSS -> {
                if (en.entity() == null) return;
                // An item that is no longer loaded, because it was picked up or despawned, is left
                // alone.
                Entity item = level.m_8791_(en.entity());
                if (item != null) item.m_146870_();
            }
            case PICKUP -> {
                // Only items that already existed at the snapshot time are put back.
                if (en.tag() == null || en.tag().m_128454_("born") >= snapshotTime) return;
                // Items held in the entity frame are respawned by the entity rewind, so they are
                // not spawned twice.
                if (en.entity() != null && inFrame.contains(en.entity())) return;
                ItemStack stack = ItemStack.m_41712_(en.tag().m_128469_("item"));
                if (stack.m_41619_()) return;
                // Respawned at the block centre, 0.2 above its base, with no motion.
                ItemEntity item = new ItemEntity(level, en.pos().m_123341_() + 0.5,
                        en.pos().m_123342_() + 0.2, en.pos().m_123343_() + 0.5, stack);
                item.m_20256_(Vec3.f_82478_);
                level.m_7967_(item);
            }
        }
    }

}
