/*
 * Runs a timed shopping phase in a player's dream arena, then turns the square and its villagers
 * hellish for a fixed stretch. begin gives the player shards and spawns villagers, registering a
 * Seller with random offers for each market house. tick drives the phases from run.timer:
 * shopping, then a turning window that converts queued blocks and swaps villagers for brutes with
 * new offers, then a final countdown. Per-player State in STATES links begin, tick, apply, the
 * interaction handlers and end. Purchases go from Seller.m_6996_ into apply, which parses the deal
 * key and records it in Mind or the run's treasure.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.arena.ArenaBuilder;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellManager;
import com.sylavan.chance.net.ChanceNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The dream market: sellers trade deals for dream shards. When shopping time runs out the square turns hellish
 * and the villagers become piglin brutes with hell deals.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class Market {
    /** 60 seconds to shop. */
    public static final int SHOP_TICKS = 1200;
    /**
     * Length of the turning window after shopping ends; tick spreads queued conversions across it,
     * e.g. 1400 queued positions give ceil(1400/140) = 10 per tick.
     */
    public static final int TURN_TICKS = 140;
    /**
     * Used doubled in tick, so the phase after shopping lasts 280 ticks and the market ends when
     * run.timer reaches 1480.
     */
    public static final int HELL_TICKS = 140;

    /**
     * Persistent-data flag set on every villager and brute the market spawns; brutes selects on it
     * and the interaction handlers cancel on it.
     */
    final static String KEEPER = "chance_market";
    /**
     * Tag key on an offer's result stack holding the deal key that apply splits on ':', e.g.
     * "bring:dream:<what>" or "enchant:weapon:minecraft:sharpness:2".
     */
    final static String DEAL = "chance_deal";
    /**
     * Marks the informant; brutes copies it onto the replacement entity, so the informant keeps
     * working in hell.
     */
    final static String INFORMANT = "chance_informant";

    /**
     * One player's market. sellers maps entity UUID to its offers; each toTurn entry is {packed
     * position, ordering key}; scanRow is the next x offset to scan, from -48 up to 47; turned
     * indexes the next toTurn entry; hell is set when shopping ends.
     */
    private static final class State {
        final Map<UUID, Seller> sellers = new HashMap<>();
        final List<long[]> toTurn = new ArrayList<>();
        int scanRow = -48;
        int turned;
        boolean hell;
    }

    /**
     * Keyed by the dreamer's UUID and static, so it lives across runs until end or forget removes
     * the entry.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private Market() {
    }

    // ===================================================================================== setup

    static void begin(MinecraftServer server, ServerLevel dream, DreamRun run, ServerPlayer p) {
        // A new State replaces any earlier one for this player, dropping old sellers and scan
        // progress.
        State st = new State();
        STATES.put(run.player, st);
        BlockPos c = ArenaLayout.center(run.slot);

        // Shards come from the dreamer's mind level.
        int shards = Mind.level(p);
        // Kept on the run as well as given as items, since the items can be spent.
        run.marketShards = shards;
        giveShards(p, shards);
        p.m_20331_(true); // invulnerable while shopping

        // The player's random source drives all placement and offer draws below.
        RandomSource r = p.m_217043_();
        // One seller per market house, each with four deals.
        for (int[] house : ArenaBuilder.MARKET_HOUSES) {
            // House offsets are scaled by 0.66 and shifted half a block, e.g. house {12, -9}
            // places the seller at c.x + 8.42, c.z - 5.44.
            double x = c.m_123341_() + house[0] * 0.66 + 0.5;
            double z = c.m_123343_() + house[1] * 0.66 + 0.5;
            Villager v = villager(dream, x, z, r, true);
            // A failed spawn leaves that house without a seller rather than failing the market.
            if (v != null) {
                // Keyed by the entity UUID so onInteract can find the offers from the clicked
                // entity; owner restricts trading to this dreamer.
                st.sellers.put(v.m_20148_(), new Seller(run.player, dreamOffers(p, r), false));
            }
        }
        // Three ambient villagers that don't trade.
        for (int i = 0; i < 3; i++) {
            // Random angle on a circle of radius 7 around the center; these villagers get no
            // Seller, so clicking them only cancels the interaction.
            double ang = r.m_188500_() * Math.PI * 2.0;
            villager(dream, c.m_123341_() + Math.cos(ang) * 7.0, c.m_123343_() + Math.sin(ang) * 7.0, r, false);
        }
        // The informant shows the dreamer's stats.
        Villager informant = villager(dream, c.m_123341_() + 2.5, c.m_123343_() - 2.5, r, true);
        if (informant != null) {
            // Replaces the random profession villager() picked with a fixed one.
            informant.m_34375_(new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35594_, 5));
            informant.m_6593_(Component.m_237115_("chance.market.informant").m_130940_(ChatFormatting.AQUA));
            informant.getPersistentData().m_128379_(INFORMANT, true);
        }

        // The 60 in the subtitle matches SHOP_TICKS / 20.
        p.m_213846_(Component.m_237110_("chance.market.welcome", shards).m_130940_(ChatFormatting.AQUA));
        HellManager.title(p, Component.m_237115_("chance.market.title")
                        .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD),
                Component.m_237110_("chance.market.sub", 60).m_130940_(ChatFormatting.GRAY), 10, 60, 20);
    }

    /**
     * Creates, configures and adds one villager at height 65, or returns null if creation fails.
     * Sellers get one of six professions at random; others get one fixed profession, which brutes
     * later uses to tell sellers from ambient villagers. Every result carries the KEEPER tag.
     */
    @Nullable
    private static Villager villager(ServerLevel dream, double x, double z, RandomSource r, boolean seller) {
        Villager v = EntityType.f_20492_.m_20615_(dream);
        if (v == null) {
            return null;
        }
        VillagerProfession[] jobs = {VillagerProfession.f_35594_, VillagerProfession.f_35589_,
                VillagerProfession.f_35586_, VillagerProfession.f_35599_, VillagerProfession.f_35588_,
                VillagerProfession.f_35590_};
        v.m_34375_(new VillagerData(VillagerType.f_35821_,
                seller ? jobs[r.m_188503_(jobs.length)] : VillagerProfession.f_35585_, 5));
        // Only non-sellers can have this flag set, at even odds.
        v.m_6863_(!seller && r.m_188499_());
        v.m_6593_(Component.m_237115_(seller ? "chance.market.seller" : "chance.market.villager")
                .m_130940_(seller ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY));
        v.m_20340_(true);
        v.m_7678_(x, 65.0, z, r.m_188501_() * 360.0f, 0.0f);
        v.m_20331_(true);
        v.m_21530_();
        v.getPersistentData().m_128379_(KEEPER, true);
        dream.m_7967_(v);
        return v;
    }

    /**
     * Splits n into stacks of at most 64, e.g. 150 gives 64, 64 and 22; a stack the inventory
     * won't take is passed to m_36176_ instead. Zero or negative n gives nothing.
     */
    private static void giveShards(ServerPlayer p, int n) {
        while (n > 0) {
            int k = Math.min(64, n);
            ItemStack s = new ItemStack(Chance.DREAM_SHARD.get(), k);
            if (!p.m_150109_().m_36054_(s)) {
                p.m_36176_(s, false);
            }
            n -= k;
        }
        p.f_36095_.m_38946_();
    }

    /**
     * Counts shards across the inventory's f_35974_ list; end turns this count into the new mind
     * level.
     */
    static int shardsLeft(ServerPlayer p) {
        int n = 0;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_150930_(Chance.DREAM_SHARD.get())) {
                n += s.m_41613_();
            }
        }
        // Count shards held on the cursor too.
        if (p.f_36096_ != null) {
            ItemStack carried = p.f_36096_.m_142621_();
            if (carried.m_150930_(Chance.DREAM_SHARD.get())) {
                n += carried.m_41613_();
            }
        }
        return n;
    }

    // ===================================================================================== tick

    /** @return true once the market has run its course. */
    public static boolean tick(MinecraftServer server, ServerLevel dream, DreamRun run, ServerPlayer p) {
        // computeIfAbsent keeps tick running if the entry is gone; a fresh State has no sellers
        // and scans from the start.
        State st = STATES.computeIfAbsent(run.player, id -> new State());
        BlockPos c = ArenaLayout.center(run.slot);
        // Post-increment, so the first call sees t = 0.
        int t = run.timer++;

        // Scans every tick, three rows at a time over 96 rows, so the queue is complete after 32
        // ticks, long before it is sorted at t = 1200.
        scan(dream, st, c);

        if (t < SHOP_TICKS) {
            // Whole seconds left by integer division, e.g. t = 0 gives 60 and t = 1100 gives 5.
            int left = (SHOP_TICKS - t) / 20;
            if (t % 20 == 0) {
                p.m_5661_(Component.m_237110_("chance.market.left", left)
                        .m_130940_(left <= 10 ? ChatFormatting.RED : ChatFormatting.AQUA), true);
            }
            // Fires at t = 1100, 1120, … 1180, one sound per each of the last five seconds.
            if (left <= 5 && t % 20 == 0) {
                p.m_6330_(SoundEvents.f_12215_.m_203334_(), SoundSource.PLAYERS, 0.8f, 0.6f);
            }
            return false;
        }
        // Runs exactly once. Sorting by the ordering key makes conversion spread outward from the
        // center with a jittered front.
        if (t == SHOP_TICKS) {
            st.hell = true;
            p.m_6915_(); // close any open trade screen
            st.toTurn.sort((a, b) -> Long.compare(a[1], b[1]));
            HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12563_, 0.6f, 0.6f);
            HellManager.title(p, Component.m_237119_(),
                    Component.m_237115_("chance.market.hell")
                            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), 5, 40, 10);
        }
        // Ticks since shopping ended; 0 on the tick hell begins.
        int k = t - SHOP_TICKS;
        if (k < TURN_TICKS) {
            // Per-tick quota ceil(size / 140) empties the queue within the window, e.g. 1000
            // positions give 8 per tick and finish after 125 ticks.
            turn(dream, st, (int) Math.ceil(st.toTurn.size() / (double) TURN_TICKS), p.m_217043_());
            // The swap to brutes happens once, partway through the turning.
            if (k == 46) { // the villagers become brutes
                brutes(dream, run, st, p);
            }
            return false;
        }
        // Turn whatever is still left in one go.
        turn(dream, st, st.toTurn.size(), p.m_217043_());
        // e.g. k = 140 gives (280 - 140) / 20 = 7 seconds, shown once per second.
        int hellLeft = (HELL_TICKS * 2 - k) / 20;
        if (k % 20 == 0) {
            p.m_5661_(Component.m_237110_("chance.market.hell_left", hellLeft)
                    .m_130940_(ChatFormatting.RED), true);
        }
        // Ends at k = 280, i.e. t = 1480, closing any open screen first.
        if (k >= HELL_TICKS * 2) {
            p.m_6915_();
            return true;
        }
        return false;
    }

    // ===================================================================================== the turning square

    private static void scan(ServerLevel dream, State st, BlockPos c) {
        int y0 = 58;
        int y1 = 71;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int rows = 0; rows < 3 && st.scanRow < 48; rows++) {
            int dx = st.scanRow;
            for (int dz = -48; dz < 48; dz++) {
                for (int y = y0; y <= y1; y++) {
                    m.m_122178_(c.m_123341_() + dx, y, c.m_123343_() + dz);
                    BlockState s = dream.m_8055_(m);
                    // Blocks with no hellish replacement are never queued.
                    if (hellish(s) == null) {
                        continue;
                    }
                    // Ground only turns where it is exposed; other convertible blocks always do.
                    if (!s.m_60713_(Blocks.f_49990_) && isGround(s)) {
                        BlockState above = dream.m_8055_(m.m_7494_());
                        // A ground block is skipped when the block above passes neither of these
                        // two checks.
                        if (!above.m_60795_() && !above.m_247087_()) {
                            continue;
                        }
                    }
                    // Distance from center plus noise times 8, scaled by 1000, plus y so ties turn
                    // from the bottom up, e.g. dx = 3, dz = 4, noise 0.5 gives (5 + 4) × 1000 + 64
                    // = 9064 at y 64.
                    long ord = (long) ((Math.hypot(dx, dz) + ArenaLayout.noise(dx, dz, 61) * 8.0) * 1000.0) + y;
                    // Stored as a packed long; turn unpacks it with BlockPos.m_122022_.
                    st.toTurn.add(new long[]{m.m_121878_(), ord});
                }
            }
            st.scanRow++;
        }
    }

    /**
     * Block types that only convert when exposed; each also has a mapping in hellish.
     */
    private static boolean isGround(BlockState s) {
        return s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50069_) || s.m_60713_(Blocks.f_49992_)
                || s.m_60713_(Blocks.f_49994_) || s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_152481_);
    }

    @Nullable
    private static BlockState hellish(BlockState s) {
        if (s.m_60713_(Blocks.f_50440_)) {
            return Blocks.f_50699_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50069_)) {
            return Blocks.f_50134_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_152481_)) {
            return Blocks.f_50136_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_49992_) || s.m_60713_(Blocks.f_49994_)) {
            return Blocks.f_50135_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_49990_)) {
            return Blocks.f_49991_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_49999_)) {
            return Blocks.f_50695_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50050_)) {
            return Blocks.f_50451_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50705_)) {
            return Blocks.f_50655_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50741_) || s.m_60713_(Blocks.f_50745_)) {
            return Blocks.f_50656_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50652_)) {
            return Blocks.f_50730_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50398_)) {
            return Blocks.f_50657_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50132_)) {
            return Blocks.f_50198_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50681_)) {
            // The replacement takes this property's value from the old state, so it carries over.
            return Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, s.m_61143_(LanternBlock.f_153459_));
        }
        if (s.m_60713_(Blocks.f_50112_) || s.m_60713_(Blocks.f_50111_) || s.m_60713_(Blocks.f_50121_)) {
            return Blocks.f_50700_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50034_)) {
            return Blocks.f_50654_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50185_)) {
            return Blocks.f_50183_.m_49966_();
        }
        return null;
    }

    /**
     * Converts up to n queued positions starting at st.turned; turned advances for skipped entries
     * too, so each entry is visited once.
     */
    private static void turn(ServerLevel dream, State st, int n, RandomSource r) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int i = 0; i < n && st.turned < st.toTurn.size(); i++, st.turned++) {
            m.m_122190_(BlockPos.m_122022_(st.toTurn.get(st.turned)[0]));
            BlockState now = dream.m_8055_(m);
            BlockState to = hellish(now);
            if (to == null) {
                continue;
            }
            // Water with water above is not the surface, so it gets the replacement used for the
            // first ground pair instead.
            if (now.m_60713_(Blocks.f_49990_) && dream.m_8055_(m.m_7494_()).m_60713_(Blocks.f_49990_)) {
                to = Blocks.f_50134_.m_49966_(); // only the top layer of water becomes lava
            }
            dream.m_7731_(m, to, 2);
            // Roughly 1 in 18 conversions emits particles and 1 in 160 plays a sound, keeping
            // effects bounded when many blocks turn per tick.
            if (r.m_188503_(18) == 0) {
                dream.m_8767_(r.m_188499_() ? ParticleTypes.f_123744_ : ParticleTypes.f_123755_,
                        m.m_123341_() + 0.5, m.m_123342_() + 1.1, m.m_123343_() + 0.5, 2, 0.3, 0.2, 0.3, 0.01);
            }
            if (r.m_188503_(160) == 0) {
                HellManager.sound(dream, Vec3.m_82512_(m), SoundEvents.f_12205_, 1.2f, 0.6f);
            }
        }
    }

    /**
     * Replaces every KEEPER-tagged villager inside the arena bounds with a brute at the same
     * position and yaw. sellers is cleared first, so dream offers become unreachable; deals
     * already bought stay applied. Only former sellers get new hell offers.
     */
    private static void brutes(ServerLevel dream, DreamRun run, State st, ServerPlayer p) {
        BlockPos c = ArenaLayout.center(run.slot);
        List<Entity> folk = dream.m_6249_((Entity) null, ArenaLayout.bounds(c),
                e -> e.getPersistentData().m_128471_(KEEPER) && e instanceof Villager);
        st.sellers.clear();
        for (Entity e : folk) {
            boolean informant = e.getPersistentData().m_128471_(INFORMANT);
            // Sellers are told apart by profession, since ambient villagers always get the one
            // fixed profession; the informant is excluded explicitly because it was spawned as a
            // seller.
            boolean seller = !informant && e instanceof Villager v
                    && v.m_7141_().m_35571_() != VillagerProfession.f_35585_;
            PiglinBrute b = EntityType.f_20512_.m_20615_(dream);
            // If the brute cannot be created, the original villager is left in place.
            if (b == null) {
                continue;
            }
            b.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), 0.0f);
            b.m_21557_(true);
            b.m_20331_(true);
            b.m_34670_(true);
            b.m_21530_();
            b.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42433_));
            b.getPersistentData().m_128379_(KEEPER, true);
            if (informant) {
                b.getPersistentData().m_128379_(INFORMANT, true);
            }
            b.m_6593_(Component.m_237115_(informant ? "chance.market.informant_hell"
                    : seller ? "chance.market.brute" : "chance.market.brute_plain")
                    .m_130940_(informant ? ChatFormatting.GOLD : seller ? ChatFormatting.DARK_RED : ChatFormatting.GRAY));
            b.m_20340_(true);
            dream.m_8767_(ParticleTypes.f_123755_, e.m_20185_(), e.m_20186_() + 1.0, e.m_20189_(), 20,
                    0.3, 0.6, 0.3, 0.02);
            dream.m_8767_(ParticleTypes.f_123744_, e.m_20185_(), e.m_20186_() + 1.0, e.m_20189_(), 16,
                    0.3, 0.6, 0.3, 0.02);
            HellManager.sound(dream, e.m_20182_(), SoundEvents.f_12306_, 1.0f, 0.7f);
            // The villager is removed only after its replacement is fully set up.
            e.m_146870_();
            dream.m_7967_(b);
            if (seller) {
                // brute = true changes the trade sound this Seller returns.
                st.sellers.put(b.m_20148_(), new Seller(run.player, hellOffers(p, p.m_217043_()), true));
            }
        }
    }

    /**
     * Writes the shards left, capped at 80, back to the mind level that begin read, e.g. 18 left
     * gives 18 and 95 gives 80, then drops the state.
     */
    static void end(ServerPlayer p, DreamRun run) {
        Mind.set(p, Math.min(80, shardsLeft(p)));
        STATES.remove(run.player);
    }

    /** Drops the player's market state. */
    static void forget(UUID player) {
        STATES.remove(player);
    }

    // ===================================================================================== offers

    private record Deal(String key, boolean once, int price, ItemStack shown) {
    }

    /**
     * Builds a weighted pool where duplicates raise the odds: three totem entries, two melatonin,
     * one per bring unlock not yet owned, one per next mode upgrade up to III, and one per next
     * enchant level. Four are drawn from it.
     */
    private static List<MerchantOffer> dreamOffers(ServerPlayer p, RandomSource r) {
        List<Deal> pool = new ArrayList<>();
        // Items
        for (int i = 0; i < 3; i++) {
            pool.add(new Deal("dream_totem", false, 3, new ItemStack(Chance.DREAM_TOTEM.get())));
        }
        for (int i = 0; i < 2; i++) {
            pool.add(new Deal("melatonin", false, 5, new ItemStack(Chance.MELATONIN.get())));
        }
        // Bring unlocks, then mode upgrades.
        int[] bringPrice = {8, 6, 10, 8, 6, 4, 7};
        for (int i = 0; i < Mind.BRINGABLE.size(); i++) {
            String what = Mind.BRINGABLE.get(i);
            if (!Mind.brings(p, "dream", what)) {
                pool.add(bring("dream", what, bringPrice[i]));
            }
        }
        for (DreamMode m : DreamMode.values()) {
            if (m == DreamMode.CURSED || m == DreamMode.MARKET || m == DreamMode.ABYSS || m == DreamMode.FRAGILE) {
                continue;
            }
            // e.g. a mode at upgrade 1 offers level 2 for 10 shards, labeled "II".
            int next = Mind.upgrade(p, m) + 1;
            if (next > 3) {
                continue;
            }
            ItemStack shown = named(new ItemStack(Items.f_42612_),
                    Component.m_237110_("chance.market.upgrade",
                            Component.m_237115_("chance.dream.name." + m.id), roman(next))
                            .m_130940_(ChatFormatting.LIGHT_PURPLE),
                    Component.m_237115_("chance.market.upgrade_lore"));
            pool.add(new Deal("upgrade:" + m.id + ":" + next, true, 5 * next, shown));
        }
        // Enchantments
        for (String slot : Mind.enchantable(p)) {
            // Any slot name other than weapon or shield gets the armour-style list.
            for (String e : switch (slot) {
                case "weapon" -> List.of("sharpness", "smite", "knockback", "fire_aspect", "unbreaking", "sweeping");
                case "shield" -> List.of("unbreaking");
                default -> List.of("protection", "fire_protection", "projectile_protection", "unbreaking", "thorns");
            }) {
                Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", e));
                if (ench == null) {
                    continue;
                }
                // A missing tag entry reads as 0, so the first offer is level 1.
                int have = Mind.enchants(p, slot).m_128451_("minecraft:" + e);
                int lvl = have + 1;
                // Levels are capped at 3 and at ench.m_6586_(); e.g. stored sharpness 1 offers
                // level 2 for 8 shards.
                if (lvl > Math.min(3, ench.m_6586_())) {
                    continue;
                }
                ItemStack shown = named(new ItemStack(Items.f_42690_),
                        Component.m_237110_("chance.market.enchant",
                                ench.m_44700_(lvl), Component.m_237115_("chance.market.slot." + slot))
                                .m_130940_(ChatFormatting.AQUA),
                        Component.m_237115_("chance.market.enchant_lore"));
                pool.add(new Deal("enchant:" + slot + ":minecraft:" + e + ":" + lvl, true, 4 * lvl, shown));
            }
        }
        return pick(pool, 4, r);
    }

    /**
     * Same shape as dreamOffers at higher prices: two hell totem entries, bring unlocks for hell,
     * the next hell sword tier up to 4, and hell weapon or shield enchants at 5 shards per level.
     */
    private static List<MerchantOffer> hellOffers(ServerPlayer p, RandomSource r) {
        List<Deal> pool = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pool.add(new Deal("hell_totem", false, 20, new ItemStack(Chance.HELL_TOTEM.get())));
        }
        int[] bringPrice = {15, 12, 20, 16, 12, 10, 14};
        for (int i = 0; i < Mind.BRINGABLE.size(); i++) {
            String what = Mind.BRINGABLE.get(i);
            if (!Mind.brings(p, "hell", what)) {
                pool.add(bring("hell", what, bringPrice[i]));
            }
        }
        // Indexed by the next tier; Mind.HELL_SWORDS must have at least five entries for tier 4.
        int[] swordPrice = {0, 6, 10, 16, 24};
        int next = Mind.hellSword(p) + 1;
        if (next <= 4) {
            ItemStack shown = named(new ItemStack(Mind.HELL_SWORDS[next]),
                    Component.m_237110_("chance.market.hellsword", Mind.HELL_SWORDS[next].m_41466_())
                            .m_130940_(ChatFormatting.RED),
                    Component.m_237115_("chance.market.hellsword_lore"));
            // Added twice to double its odds of being drawn.
            pool.add(new Deal("hellsword:" + next, true, swordPrice[next], shown));
            pool.add(new Deal("hellsword:" + next, true, swordPrice[next], shown));
        }
        for (String slot : List.of("hell_weapon", "hell_shield")) {
            for (String e : switch (slot) {
                case "hell_weapon" -> List.of("sharpness", "smite", "fire_aspect", "knockback", "unbreaking");
                default -> List.of("unbreaking");
            }) {
                Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", e));
                if (ench == null) {
                    continue;
                }
                int lvl = Mind.enchants(p, slot).m_128451_("minecraft:" + e) + 1;
                if (lvl > Math.min(3, ench.m_6586_())) {
                    continue;
                }
                ItemStack shown = named(new ItemStack(Items.f_42690_),
                        Component.m_237110_("chance.market.enchant",
                                ench.m_44700_(lvl), Component.m_237115_("chance.market.slot." + slot))
                                .m_130940_(ChatFormatting.RED),
                        Component.m_237115_("chance.market.enchant_lore_hell"));
                pool.add(new Deal("enchant:" + slot + ":minecraft:" + e + ":" + lvl, true, 5 * lvl, shown));
            }
        }
        return pick(pool, 4, r);
    }

    private static Deal bring(String where, String what, int price) {
        ItemStack shown = named(new ItemStack(Items.f_42516_),
                Component.m_237110_("chance.market.bring." + where, Component.m_237115_("chance.market.what." + what))
                        .m_130940_(where.equals("hell") ? ChatFormatting.RED : ChatFormatting.LIGHT_PURPLE),
                Component.m_237115_("chance.market.bring_lore." + where));
        return new Deal("bring:" + where + ":" + what, true, price, shown);
    }

    /**
     * Draws n deals with replacement, so a seller can show the same deal more than once; an empty
     * pool gives no offers. Each result copies the shown stack and carries the deal key; once
     * deals allow 1 use, others 16.
     */
    private static List<MerchantOffer> pick(List<Deal> pool, int n, RandomSource r) {
        List<MerchantOffer> out = new ArrayList<>();
        if (pool.isEmpty()) {
            return out;
        }
        for (int i = 0; i < n; i++) {
            Deal d = pool.get(r.m_188503_(pool.size()));
            ItemStack result = d.shown().m_41777_();
            result.m_41784_().m_128359_(DEAL, d.key());
            if (d.once()) {
                result.m_41784_().m_128379_("chance_once", true);
            }
            out.add(new MerchantOffer(new ItemStack(Chance.DREAM_SHARD.get(), d.price()),
                    result, d.once() ? 1 : 16, 0, 0.0f));
        }
        return out;
    }

    /**
     * Mutates and returns the given stack: the name has italics turned off, and the lore is stored
     * as a gray JSON string under display.Lore.
     */
    private static ItemStack named(ItemStack s, Component name, Component lore) {
        s.m_41714_(name.m_6881_().m_130938_(st -> st.m_131155_(false)));
        CompoundTag display = s.m_41698_("display");
        ListTag l = new ListTag();
        l.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(lore.m_6881_().m_130940_(ChatFormatting.GRAY))));
        display.m_128365_("Lore", l);
        return s;
    }

    /**
     * Any n other than 1 or 2 gives "III"; callers pass only 1 to 3.
     */
    private static String roman(int n) {
        return n == 1 ? "I" : n == 2 ? "II" : "III";
    }

    // ===================================================================================== purchases

    /** Applies the deal tagged on a bought result stack. */
    public static void apply(ServerPlayer p, ItemStack result) {
        // Stacks without a deal tag are ignored, so ordinary items pass through.
        CompoundTag t = result.m_41783_();
        if (t == null || !t.m_128441_(DEAL)) {
            return;
        }
        String key = t.m_128461_(DEAL);
        // Enchant keys hold a namespaced id, so they split into five parts; k[2] + ":" + k[3]
        // rejoins it, e.g. "enchant:weapon:minecraft:sharpness:2" gives slot weapon, id
        // minecraft:sharpness, level 2.
        String[] k = key.split(":");
        // run may be null; item deals are then not recorded.
        DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        switch (k[0]) {
            case "dream_totem", "hell_totem", "melatonin" -> {
                ItemStack home = new ItemStack(k[0].equals("dream_totem") ? Chance.DREAM_TOTEM.get()
                        : k[0].equals("hell_totem") ? Chance.HELL_TOTEM.get() : Chance.MELATONIN.get());
                if (run != null) {
                    // The item is saved into a new tag and added to run.treasure.
                    run.treasure.add(home.m_41739_(new CompoundTag()));
                }
            }
            case "bring" -> Mind.unlockBring(p, k[1], k[2]);
            case "hellsword" -> Mind.setHellSword(p, Integer.parseInt(k[1]));
            case "upgrade" -> {
                for (DreamMode m : DreamMode.values()) {
                    if (m.id.equals(k[1])) {
                        Mind.setUpgrade(p, m, Integer.parseInt(k[2]));
                    }
                }
            }
            case "enchant" -> Mind.addEnchant(p, k[1], k[2] + ":" + k[3], Integer.parseInt(k[4]));
            default -> {
            }
        }
        // Plays for any tagged deal, including keys that match no case.
        p.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6f, 1.4f);
        if (!t.m_128471_("chance_once")) {
            return;
        }
        // Without state there are no sellers to sell out.
        State st = STATES.get(p.m_20148_());
        if (st == null) {
            return;
        }
        // A once-only deal sells out at every seller.
        for (Seller s : st.sellers.values()) {
            for (MerchantOffer o : s.offers) {
                if (o.m_45368_().m_41783_() != null && key.equals(o.m_45368_().m_41783_().m_128461_(DEAL))) {
                    // Hits every offer with the same key, including duplicates drawn by pick and
                    // the offer just used.
                    o.m_45381_();
                }
            }
        }
    }

    // ===================================================================================== events

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.EntityInteract e) {
        // Any KEEPER entity cancels the interaction before the hand and side checks, so off-hand
        // and client-side clicks are blocked too.
        if (!e.getTarget().getPersistentData().m_128471_(KEEPER)) {
            return;
        }
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
        if (e.getHand() != InteractionHand.MAIN_HAND || !(e.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        if (e.getTarget().getPersistentData().m_128471_(INFORMANT)) {
            // The flag tells Mind.stats whether the informant is in its brute form.
            ChanceNetwork.toPlayer(p, Mind.stats(p, e.getTarget() instanceof PiglinBrute));
            return;
        }
        State st = STATES.get(p.m_20148_());
        Seller s = st == null ? null : st.sellers.get(e.getTarget().m_20148_());
        // Only the seller's owner can open it; anyone else gets nothing after the cancel.
        if (s == null || !s.owner.equals(p.m_20148_())) {
            return;
        }
        // Assigned before and after open, so player is p whatever open sets it to in between.
        s.player = p;
        s.open(p, e.getTarget().m_5446_());
        s.player = p;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteractAt(PlayerInteractEvent.EntityInteractSpecific e) {
        if (e.getTarget().getPersistentData().m_128471_(KEEPER)) {
            e.setCanceled(true);
        }
    }

    /**
     * MerchantMenu whose trader is a Seller; slot 2 is the result slot handled below.
     */
    private static final class Stall extends MerchantMenu {
        Stall(int id, Inventory inv, Merchant trader) {
            super(id, inv, trader);
        }

        // Shift-clicking the result moves it to the inventory without the vanilla trade sound,
        // which expects the trader to be an entity.
        @Override
        public ItemStack m_7648_(Player player, int index) {
            if (index != 2) {
                return super.m_7648_(player, index);
            }
            Slot slot = (Slot) f_38839_.get(index);
            if (!slot.m_6657_()) {
                return ItemStack.f_41583_;
            }
            ItemStack stack = slot.m_7993_();
            ItemStack copy = stack.m_41777_();
            // Moves into menu slots 3 to 38, trying from the end first; if nothing fits, nothing
            // is taken.
            if (!this.m_38903_(stack, 3, 39, true)) {
                return ItemStack.f_41583_;
            }
            slot.m_40234_(stack, copy);
            if (stack.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            // An unchanged count means nothing moved, so an empty stack is returned.
            if (stack.m_41613_() == copy.m_41613_()) {
                return ItemStack.f_41583_;
            }
            slot.m_142406_(player, stack);
            return copy;
        }
    }

    /**
     * Merchant backed by a fixed offer list; owner limits who may open it and brute selects the
     * trade sound. Offers are never replaced from outside because m_6255_ does nothing.
     */
    private static final class Seller implements Merchant {
        final UUID owner;
        final MerchantOffers offers = new MerchantOffers();
        final boolean brute;
        @Nullable
        Player player;

        Seller(UUID owner, List<MerchantOffer> offers, boolean brute) {
            this.owner = owner;
            this.offers.addAll(offers);
            this.brute = brute;
        }

        @Override
        public void m_7189_(@Nullable Player p) {
            this.player = p;
        }

        @Nullable
        @Override
        public Player m_7962_() {
            return player;
        }

        @Override
        public MerchantOffers m_6616_() {
            return offers;
        }

        @Override
        public void m_6255_(MerchantOffers o) {
        }

        @Override
        public void m_6996_(MerchantOffer offer) {
            // After the offer is updated, apply runs the deal, then the offers are resent to an
            // open merchant menu so the client sees the new stock.
            offer.m_45374_();
            if (player instanceof ServerPlayer sp) {
                Market.apply(sp, offer.m_45368_());
                if (sp.f_36096_ instanceof MerchantMenu menu) {
                    // Sends with the same arguments as open, so the screen looks the same after
                    // each trade.
                    sp.m_7662_(menu.f_38840_, offers, 5, 0, false, false);
                }
            }
        }

        @Override
        public void m_7713_(ItemStack stack) {
        }

        @Override
        public int m_7809_() {
            return 0;
        }

        @Override
        public void m_6621_(int xp) {
        }

        @Override
        public boolean m_7826_() {
            return false;
        }

        @Override
        public SoundEvent m_7596_() {
            return brute ? SoundEvents.f_12238_ : SoundEvents.f_12509_;
        }

        @Override
        public boolean m_183595_() {
            return false;
        }

        /**
         * Opens a Stall titled with the entity's name and sends the offers only if a menu id came
         * back.
         */
        void open(ServerPlayer p, Component name) {
            OptionalInt id = p.m_5893_(new SimpleMenuProvider(
                    (i, inv, pl) -> new Stall(i, inv, this), name));
            if (id.isPresent()) {
                p.m_7662_(id.getAsInt(), offers, 5, 0, false, false);
            }
        }
    }
}
