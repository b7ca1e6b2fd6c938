package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.rollback.RollbackTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Souls left behind by players taken into the hell.
 *
 * Each soul is a {@link Soul} kept where its owner was taken, shown in the
 * world as a figure. Another living player who touches a lost soul starts
 * a rescue that gathers every lost soul; if that player survives the run
 * in the hell, the gathered souls are set to revive. If the rescuer falls
 * instead, the souls are lost again.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class SoulRescue {

    /** Figure entity ids, by the player whose soul they stand for. */
    private static final Map<UUID, UUID> FIGURES = new HashMap<>();

    private SoulRescue() {}

    /** A player was taken into the hell: their soul stays where they were (shared worlds only). */
    static void dragged(MinecraftServer server, HellData data, ServerPlayer p, Vec3 at, CompoundTag pack,
                        ItemStack weapon, int level) {
        // Souls are only kept when the server runs a shared world; otherwise the player is taken
        // with nothing left behind.
        if (!RollbackTracker.sharedWorld(server)) {
            return;
        }
        // The weapon is copied, so later changes to the held stack don't reach the stored soul.
        Soul s = new Soul(p.m_20148_(), p.m_36316_().getName(), p.m_9236_().m_46472_(), at, level, pack,
                weapon.m_41777_());
        data.souls.put(p.m_20148_(), s);
        // Marks the saved data as changed so the new soul is written out.
        data.m_77762_();
        // The dragged player hears no sound cue, only the others do.
        broadcast(server, Component.m_237110_("chance.soul.dragged",
                name(s), coords(s), dimName(s)).m_130940_(ChatFormatting.RED),
                SoundEvents.f_12404_, p.m_20148_());
    }

    /** A rescuer went down: their own soul waits beside the one they came for. */
    static void rescuerDown(HellData data, ServerPlayer p, Soul at, CompoundTag pack, ItemStack weapon) {
        // The new soul's level is the first progress value, raised to at least 1.
        int[] prog = data.progress(p.m_20148_());
        // Placed 1.2 blocks along x from the soul being rescued, so the two figures don't overlap.
        Soul s = new Soul(p.m_20148_(), p.m_36316_().getName(), at.dim, at.pos.m_82520_(1.2, 0.0, 0.0),
                Math.max(1, prog[0]), pack, weapon.m_41777_());
        data.souls.put(p.m_20148_(), s);
        data.m_77762_();
    }

    /**
     * The run has ended in death: every soul it was rescuing is lost again,
     * and so is the player's own.
     */
    static void fell(MinecraftServer server, HellData data, HellRun run, ServerPlayer p) {
        // Only souls still present are named; ids already revived or removed are skipped.
        List<String> names = new ArrayList<>();
        for (UUID id : run.rescuing) {
            Soul s = data.souls.get(id);
            if (s == null) {
                continue;
            }
            s.state = Soul.State.LOST;
            s.rescuer = null;
            names.add(s.name);
        }
        Soul s = data.souls.get(p.m_20148_());
        // Nothing is announced unless the fallen player left a soul of their own.
        if (s != null) {
            s.state = Soul.State.LOST;
            s.rescuer = null;
            if (!names.isEmpty()) {
                broadcast(server, Component.m_237110_("chance.soul.failed",
                        p.m_5446_(), String.join(", ", names))
                        .m_130940_(ChatFormatting.DARK_RED), SoundEvents.f_12556_, null);
            }
            broadcast(server, Component.m_237110_("chance.soul.lost",
                    name(s), coords(s), dimName(s)).m_130940_(ChatFormatting.DARK_AQUA),
                    SoundEvents.f_12404_, p.m_20148_());
        }
        data.m_77762_();
    }

    /** The run has ended alive: its rescues are set to wake. */
    static void rescued(MinecraftServer server, HellData data, HellRun run, ServerPlayer rescuer) {
        // The rescuer's own soul, if any, is done with.
        wonOwn(server, data, rescuer.m_20148_());
        List<String> names = new ArrayList<>();
        // The mate this run was played for is named too, unless still a soul.
        if (run.rescuedMate != null && !run.rescuedMate.equals(rescuer.m_20148_())
                && !data.souls.containsKey(run.rescuedMate)) {
            // The mate is named only while online; an offline mate adds no name.
            ServerPlayer m = server.m_6846_().m_11259_(run.rescuedMate);
            if (m != null) {
                names.add(m.m_36316_().getName());
            }
        }
        // Every soul gathered for this run is set to revive.
        for (UUID id : run.rescuing) {
            Soul s = data.souls.get(id);
            if (s == null) {
                continue;
            }
            s.state = Soul.State.REVIVE;
            s.rescuer = rescuer.m_20148_();
            names.add(s.name);
        }
        data.m_77762_();
        broadcast(server, Component.m_237110_("chance.soul.saved",
                rescuer.m_5446_(), String.join(", ", names))
                .m_130940_(ChatFormatting.GOLD), SoundEvents.f_12496_, null);
        HellManager.title(rescuer, Component.m_237115_("chance.title.rescued")
                        .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD),
                Component.m_237110_("chance.title.rescued.sub", String.join(", ", names))
                        .m_130940_(ChatFormatting.GRAY), 10, 70, 30);
        // Souls whose owners are offline, dead or in a run keep the REVIVE state and wake on a
        // later tick or through reviveNow.
        revivePending(server, data);
    }

    /**
     * @param helper the living player who touched the figure.
     * @param owner  the soul found.
     */
    public static void touch(ServerPlayer helper, UUID owner) {
        // Find the owner's figure in any level.
        for (ServerLevel l : helper.f_8924_.m_129785_()) {
            // The figure id is looked up by owner; the first level holding that entity wins.
            UUID id = FIGURES.get(owner);
            if (id != null && l.m_8791_(id) instanceof LostSoul figure) {
                touched(helper, figure);
                return;
            }
        }
    }

    /** A player touched a soul's figure: what happens depends on the soul's state. */
    static void touched(ServerPlayer p, LostSoul figure) {
        UUID owner = figure.owner();
        if (owner == null || p.m_20194_() == null) {
            return;
        }
        Soul s = HellData.get(p.m_20194_()).souls.get(owner);
        if (s == null) {
            return;
        }
        switch (s.state) {
            case FIGHTING: {
                HellRun run = HellData.get(p.m_20194_()).runOf(owner);
                p.m_5661_(Component.m_237110_("chance.soul.fighting",
                        s.name, run != null ? run.round : 1,
                        run != null ? run.rounds : ChanceConfig.ROUNDS.get())
                        .m_130940_(ChatFormatting.GRAY), true);
                break;
            }
            case RESCUING: {
                HellData data = HellData.get(p.m_20194_());
                HellRun run = s.rescuer != null ? data.runOf(s.rescuer) : null;
                // A free player is alive, not spectating, not in a run or dream, and in neither a
                // dreamlike level nor the hell.
                boolean free = p.m_6084_() && !p.m_5833_() && data.runOf(p.m_20148_()) == null
                        && !data.dreams.containsKey(p.m_20148_())
                        && !Chance.isDreamlike(p.m_9236_().m_46472_())
                        && p.m_9236_().m_46472_() != Chance.HELL;
                // The rescue counts as live only while its runner is online and is not the player
                // touching it.
                boolean live = run != null && !run.player.equals(p.m_20148_())
                        && p.m_20194_().m_6846_().m_11259_(run.player) != null;
                // A free player may join a rescue still in progress as its duo.
                if (live && free && !owner.equals(p.m_20148_()) && Duo.canJoin(run)) {
                    Duo.join(p.m_20194_(), data, run, p, s);
                    break;
                }
                p.m_5661_(Component.m_237115_("chance.soul.busy").m_130940_(ChatFormatting.GRAY), true);
                break;
            }
            case REVIVE:
                p.m_5661_(Component.m_237110_("chance.soul.waking", s.name)
                        .m_130940_(ChatFormatting.GRAY), true);
                break;
            case LOST:
                startRescue(p, owner);
                break;
            default:
                break;
        }
    }

    /**
     * Start the rescue: the touched soul joins, and so does every other
     * lost soul that isn't the helper's own. Returns whether the rescue
     * started.
     */
    public static boolean startRescue(ServerPlayer helper, UUID touched) {
        MinecraftServer server = helper.m_20194_();
        if (server == null) {
            return false;
        }
        HellData data = HellData.get(server);
        Soul first = data.souls.get(touched);
        // A helper can't start a rescue for their own soul or for a soul that isn't LOST.
        if (first == null || first.state != Soul.State.LOST
                || touched.equals(helper.m_20148_())) {
            return false;
        }
        if (!helper.m_6084_() || helper.m_5833_()
                || data.runOf(helper.m_20148_()) != null
                || data.dreams.containsKey(helper.m_20148_())
                || Chance.isDreamlike(helper.m_9236_().m_46472_())
                || helper.m_9236_().m_46472_() == Chance.HELL) {
            helper.m_5661_(Component.m_237115_("chance.soul.cannot")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }

        // Every other lost soul joins this one; the run's level is the sum
        // of the gathered souls' levels.
        List<Soul> all = new ArrayList<>();
        all.add(first);
        // The helper's own soul is never gathered, so a rescuer is never fighting for themselves.
        for (Soul s : data.souls.values()) {
            if (s != first && s.state == Soul.State.LOST
                    && !s.player.equals(helper.m_20148_())) {
                all.add(s);
            }
        }
        int level = 0;
        List<UUID> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Soul s : all) {
            // A soul's level counts as at least 1: souls at levels 3, 0 and 2 give a run level of
            // 3 + 1 + 2 = 6.
            level += Math.max(1, s.level);
            ids.add(s.player);
            names.add(s.name);
            // Souls are marked RESCUING before the run starts, so a second touch finds them busy
            // rather than starting another rescue.
            s.state = Soul.State.RESCUING;
            s.rescuer = helper.m_20148_();
        }
        broadcast(server, Component.m_237110_("chance.soul.rescue",
                helper.m_5446_(), String.join(", ", names), level, ChanceConfig.ROUNDS.get())
                .m_130940_(ChatFormatting.AQUA), SoundEvents.f_12376_, null);
        HellManager.startRescue(server, data, helper, first, level, ids);
        return true;
    }

    /** Revives the player at once if their soul is waiting to wake. */
    static void reviveNow(MinecraftServer server, HellData data, ServerPlayer p) {
        Soul s = data.souls.get(p.m_20148_());
        if (s != null && s.state == Soul.State.REVIVE) {
            revive(server, data, p, s);
        }
    }

    /** Revive every soul set to wake whose owner is online, alive and outside a run. */
    private static void revivePending(MinecraftServer server, HellData data) {
        // Iterates over a copy because revive removes the soul from the map mid-loop.
        for (Soul s : new ArrayList<>(data.souls.values())) {
            if (s.state != Soul.State.REVIVE) {
                continue;
            }
            ServerPlayer p = server.m_6846_().m_11259_(s.player);
            // A soul whose owner is in a run, offline or dead stays REVIVE and is tried again on
            // the next pass.
            if (p != null && p.m_6084_() && !data.runs.containsKey(s.player)) {
                revive(server, data, p, s);
            }
        }
    }

    private static void revive(MinecraftServer server, HellData data, ServerPlayer p, Soul s) {
        // The soul is removed first, so a second revive for the same player finds nothing to do.
        data.souls.remove(s.player);
        data.m_77762_();
        removeFigure(server, s.player);
        // A player who waited as a ghost stops being one.
        boolean waited = Ghosts.isGhost(p);
        if (waited) {
            Ghosts.end(p);
        }
        // Items picked up since the soul was left are handed back after the
        // rollback, unless the player waited as a ghost or is spectating.
        List<ItemStack> since = new ArrayList<>();
        // Stacks are copied before the restore, so whatever the restore does to the inventory,
        // these are handed back afterwards.
        if (!p.m_5833_() && !waited) {
            Inventory inv = p.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (!inv.m_8020_(i).m_41619_()) {
                    since.add(inv.m_8020_(i).m_41777_());
                }
            }
        }
        if (p.f_8941_.m_9290_() == GameType.SPECTATOR) {
            p.m_143403_(GameType.SURVIVAL);
        }
        RollbackTracker.restore(p, s.pack, ChanceConfig.ROLLBACK_SECONDS.get());
        HellManager.cleanse(p);
        for (ItemStack st : since) {
            HellManager.give(p, st, null);
        }
        // Health is set to half the maximum: a maximum of 20 gives 10.
        p.m_21153_(p.m_21233_() / 2.0F);
        p.m_36324_().m_38705_(20);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 4, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        p.m_9236_().m_7605_(p, (byte) 35);
        p.m_284548_().m_8767_(ParticleTypes.f_123746_, p.m_20185_(), p.m_20186_() + 1.0,
                p.m_20189_(), 60, 0.5, 1.0, 0.5, 0.05);
        // Name the rescuer if they are online.
        ServerPlayer by = s.rescuer != null ? server.m_6846_().m_11259_(s.rescuer) : null;
        HellManager.title(p, Component.m_237115_("chance.title.soul_back")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD),
                Component.m_237110_("chance.title.soul_back.sub",
                        by != null ? by.m_5446_() : Component.m_237113_("?"))
                        .m_130940_(ChatFormatting.GRAY), 10, 70, 30);
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 0.9F);
    }

    /**
     * Sets a waiting soul to wake without a rescue, unless it is being
     * fought for. Returns whether the soul was freed.
     */
    public static boolean free(MinecraftServer server, UUID player) {
        HellData data = HellData.get(server);
        Soul s = data.souls.get(player);
        if (s == null || s.state == Soul.State.FIGHTING) {
            return false;
        }
        s.state = Soul.State.REVIVE;
        data.m_77762_();
        // Returns true even if the owner is offline; the soul then waits in REVIVE until they can
        // be revived.
        revivePending(server, data);
        return true;
    }

    /** Once a second: tidy soul states, revive pending souls and keep a figure per soul in loaded chunks. */
    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        // Runs on the end phase of every 20th server tick, once a second at the usual tick rate.
        if (e.phase != TickEvent.Phase.END || e.getServer().m_129921_() % 20 != 0) {
            return;
        }
        MinecraftServer server = e.getServer();
        HellData data = HellData.get(server);
        // With no souls, no figures are spawned or updated.
        if (data.souls.isEmpty()) {
            return;
        }

        // Rescues whose rescuer's run is gone are lost again.
        for (Soul s : data.souls.values()) {
            // A RESCUING soul with no rescuer, or whose rescuer has no run, goes back to LOST.
            if (s.state == Soul.State.RESCUING && (s.rescuer == null
                    || data.runOf(s.rescuer) == null)) {
                s.state = Soul.State.LOST;
                s.rescuer = null;
                data.m_77762_();
            }
            // A fighting soul whose owner's run is gone is lost again too.
            if (s.state == Soul.State.FIGHTING && data.runOf(s.player) == null) {
                s.state = Soul.State.LOST;
                data.m_77762_();
            }
        }
        revivePending(server, data);

        // Counted after the states above are tidied and pending souls revived, so the figures show
        // the current number.
        int lost = waiting(data);

        // Figures: one per soul, wherever its chunk is loaded.
        for (Soul s : data.souls.values()) {
            ServerLevel level = server.m_129880_(s.dim);
            // Figures are only spawned or updated while the soul's block is loaded; an unloaded
            // soul is skipped until its chunk loads.
            if (level == null || !level.m_46749_(BlockPos.m_274446_(s.pos))) {
                continue;
            }
            UUID id = FIGURES.get(s.player);
            Entity en = id != null ? level.m_8791_(id) : null;
            // An entity that is gone or is not a figure counts as missing, and a new one replaces
            // it.
            LostSoul figure = en instanceof LostSoul f && !f.m_213877_() ? f : null;
            if (figure == null) {
                figure = Chance.LOST_SOUL.get().m_20615_(level);
                if (figure == null) {
                    continue;
                }
                figure.setup(s.player, s.name);
                figure.m_7678_(s.pos.f_82479_, s.pos.f_82480_, s.pos.f_82481_, 0.0F, 0.0F);
                level.m_7967_(figure);
                FIGURES.put(s.player, figure.m_20148_());
            }
            // Only a FIGHTING soul's figure is shown as unavailable; the count passed is at least
            // 1.
            figure.state(s.state != Soul.State.FIGHTING, Math.max(1, lost));
        }
    }

    /** How many souls are waiting for, or in, a rescue right now. */
    public static int waiting(HellData data) {
        int n = 0;
        for (Soul s : data.souls.values()) {
            if (s.state == Soul.State.LOST || s.state == Soul.State.RESCUING) {
                n++;
            }
        }
        return n;
    }

    /** Does this entity stand for a soul we still track? */
    static boolean owns(LostSoul figure) {
        UUID owner = figure.owner();
        // A figure only belongs if its id is the one on record, so an older duplicate for the same
        // owner returns false.
        return owner != null && figure.m_20148_().equals(FIGURES.get(owner))
                && figure.m_20194_() != null
                && HellData.get(figure.m_20194_()).souls.containsKey(owner);
    }

    /** Removes the owner's figure from every level, with a burst of soul particles. */
    private static void removeFigure(MinecraftServer server, UUID owner) {
        // Removed from the map first, so the figure is no longer on record even if no level holds
        // its entity.
        UUID id = FIGURES.remove(owner);
        if (id == null) {
            return;
        }
        for (ServerLevel level : server.m_129785_()) {
            Entity en = level.m_8791_(id);
            if (en != null) {
                level.m_8767_(ParticleTypes.f_123746_, en.m_20185_(), en.m_20186_() + 1.0, en.m_20189_(),
                        40, 0.4, 0.8, 0.4, 0.08);
                en.m_146870_();
            }
        }
    }

    /** The player's own soul is no longer needed: it and its figure go. */
    static void wonOwn(MinecraftServer server, HellData data, UUID player) {
        if (data.souls.remove(player) != null) {
            data.m_77762_();
        }
        removeFigure(server, player);
    }

    /**
     * Soul particles around the arena of a rescue run, every other tick;
     * more and brighter with more souls gathered.
     */
    static void arenaSouls(ServerLevel hell, HellRun run, int now) {
        // Only even ticks produce particles, and only while the run carries souls.
        if (run.rescuing.isEmpty() || now % 2 != 0) {
            return;
        }
        int tier = LostSoul.tier(run.rescuing.size());
        BlockPos c = ArenaLayout.center(run.slot);
        RandomSource r = hell.f_46441_;
        // Souls rising in a ring beyond the arena.
        for (int i = 0; i < 2 + tier * 2; i++) {
            double a = r.m_188500_() * Math.PI * 2;
            double d = 21 + r.m_188500_() * 14;
            // With a count of 0, the offsets act as a direction and speed, so each particle rises
            // at 0.6 + 0.15 × tier.
            hell.m_8767_(ParticleTypes.f_123746_, c.m_123341_() + Math.cos(a) * d,
                    66 + r.m_188500_() * 10, c.m_123343_() + Math.sin(a) * d,
                    0, 0, 0.6 + tier * 0.15, 0, 0.12);
        }
        // Pairs of flames circling above the center, one pair per tier.
        for (int s = 0; s < tier; s++) {
            // Each pair orbits at its own speed and phase, at radius 8 + 4 × index, bobbing
            // between heights 73 and 79.
            double a = now * (0.07 + s * 0.02) + s * 2.1;
            double rad = 8 + s * 4;
            double y = 76 + Math.sin(now * 0.05 + s) * 3;
            hell.m_8767_(ParticleTypes.f_123745_,
                    c.m_123341_() + Math.cos(a) * rad, y, c.m_123343_() + Math.sin(a) * rad,
                    1, 0, 0, 0, 0.01);
            // The second flame mirrors the first through the center.
            hell.m_8767_(ParticleTypes.f_123745_,
                    c.m_123341_() - Math.cos(a) * rad, y, c.m_123343_() - Math.sin(a) * rad,
                    1, 0, 0, 0, 0.01);
        }
        // From tier 2 on, an occasional particle on the arena floor.
        if (tier >= 2 && now % 6 == 0) {
            hell.m_8767_(ParticleTypes.f_235898_,
                    c.m_123341_() + (r.m_188500_() - 0.5) * 30, 65.2,
                    c.m_123343_() + (r.m_188500_() - 0.5) * 30, 1, 0, 0.1, 0, 0.05);
        }
    }

    private static MutableComponent name(Soul s) {
        return Component.m_237113_(s.name).m_130940_(ChatFormatting.YELLOW);
    }

    private static MutableComponent coords(Soul s) {
        return Component.m_237113_(s.where())
                .m_130944_(ChatFormatting.WHITE, ChatFormatting.UNDERLINE);
    }

    private static String dimName(Soul s) {
        // Uses the dimension id's path with underscores as spaces: "the_nether" reads "the
        // nether".
        return s.dim.m_135782_().m_135815_().replace('_', ' ');
    }

    /** Sends the message to everyone, with a sound cue for all but {@code except}. */
    private static void broadcast(MinecraftServer server, Component msg, SoundEvent sound,
                                  @Nullable UUID except) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(msg);
            // A null except matches no player, so everyone hears the cue.
            if (!p.m_20148_().equals(except)) {
                p.f_8906_.m_9829_(new ClientboundSoundPacket(
                        BuiltInRegistries.f_256894_.m_263177_(sound), SoundSource.MASTER,
                        p.m_20185_(), p.m_20186_(), p.m_20189_(), 0.7F, 0.8F, p.m_217043_().m_188505_()));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent e) {
        // Figure ids are only held in memory; the souls themselves stay in HellData.
        FIGURES.clear();
    }
}
