package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.game.ArenaKit;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellManager;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.CinematicPacket;
import com.sylavan.chance.net.SharedDreamPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Two souls in one dream.
 *
 * A sleeper may be drawn into another player's running dream. While the dream is
 * shared, both players draw on one pooled health value kept on the host's run.
 * When a blow would empty the pool and the other player still stands, the struck
 * player falls instead: he watches his shade as a spectator, and the survivor gets
 * a horn that revives him. Left down for too long, he wakes out of the dream.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class SharedDream {

    /** One join attempt in this many succeeds. */
    static final int JOIN_ONE_IN = 15;

    /** Ticks a fallen sleeper stays down before he wakes out of the dream. */
    static final int FALLEN_TICKS = 20 * 10;

    /** Persistent-data tag marking a fallen sleeper's shade. */
    static final String SHADE = "chance_shade";

    /**
     * A fixed id lets the same modifier be found, replaced and removed on any later call,
     * including after a restart.
     */
    private static final UUID SHARED_HEARTS = UUID.fromString("5a1e0d2c-3b4f-4a7e-9c11-d2e8f6a4b3c9");

    /** Forces the next join roll to succeed. */
    public static volatile boolean forceNext;

    private SharedDream() {}

    /**
     * Tries to draw the player into another player's running dream.
     *
     * @return whether he was drawn in.
     */
    public static boolean tryJoin(ServerPlayer p) {
        MinecraftServer server = p.f_8924_;
        HellData data = HellData.get(server);

        if (data.dreams.containsKey(p.m_20148_()) || data.runs.containsKey(p.m_20148_())) return false;

        List<DreamRun> hosts = new ArrayList<>();
        for (DreamRun r : data.dreams.values()) {
            if (r.player.equals(p.m_20148_())) continue;
            if (canHost(server, r)) hosts.add(r);
        }
        // The force flag is spent on every call that gets this far, even when no host qualifies or
        // the dream level is missing.
        boolean forced = forceNext;
        forceNext = false;
        if (hosts.isEmpty() || !(forced || p.m_217043_().m_188503_(JOIN_ONE_IN) == 0)) return false;

        DreamRun host = hosts.get(p.m_217043_().m_188503_(hosts.size()));
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        if (dream == null) return false;

        // These two links are what hostOf, sharing and standing follow, so both must be set
        // together.
        DreamRun guest = DreamManager.newRunFor(p, data, host.mode, host.activeSlot(), host.rounds);
        guest.host = host.player;
        host.mate = p.m_20148_();

        data.dreams.put(p.m_20148_(), guest);
        data.m_77762_();
        // arrived clears this flag once the guest reaches the dream, and the failure paths set it
        // again.
        p.m_20331_(true);
        ChanceNetwork.toPlayer(p, new CinematicPacket(CinematicPacket.Kind.DREAM_ENTER,
                ArenaLayout.center(guest.slot), guest.level, DreamManager.enemiesNow(host), host.rounds, 0,
                0, host.mode.ordinal(), List.of()));

        ServerPlayer hp = server.m_6846_().m_11259_(host.player);
        if (hp != null) hp.m_213846_(Component
                .m_237110_("chance.shared.drifts_in", new Object[] {p.m_5446_()})
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        return true;
    }

    /** Whether a run can take a guest right now. */
    private static boolean canHost(MinecraftServer server, DreamRun r) {
        // A run whose partner woke early stays closed until hostWon clears mateWoke. The host must
        // also be online.
        return r.host == null && r.mate == null && r.mateWoke == null && r.fallen == null && !r.forfeit
                && r.mode != DreamMode.LUCID && r.mode != DreamMode.CURSED && r.mode != DreamMode.MARKET
                && r.travelTarget < 0
                && (r.phase == DreamRun.Phase.INTRO || r.phase == DreamRun.Phase.FIGHT
                        || r.phase == DreamRun.Phase.CLEARED)
                && server.m_6846_().m_11259_(r.player) != null;
    }

    /** The host run whose pool this run shares, or null when it shares none. */
    @Nullable
    static DreamRun hostOf(HellData data, DreamRun run) {
        // For a guest this is the host's run, or null once that run is gone. For a host it is the
        // run itself, but only while he has a mate.
        return run.host != null ? data.dreams.get(run.host) : (run.mate != null ? run : null);
    }

    /**
     * The guest has reached the dream: pool both players' health, or fail the
     * guest when the host is gone.
     */
    static void arrived(MinecraftServer server, DreamRun guest, ServerPlayer g) {
        HellData data = HellData.get(server);
        DreamRun host = data.dreams.get(guest.host);
        ServerPlayer hp = host == null ? null : server.m_6846_().m_11259_(host.player);
        if (host == null || hp == null) {
            // Clearing the link makes hostOf return null for this run, so nothing is pooled for
            // it.
            guest.host = null;
            guest.phase = DreamRun.Phase.FAIL;
            guest.shock = true;
            guest.timer = 0;
            return;
        }

        guest.phase = DreamRun.Phase.GUEST;
        guest.timer = 0;
        g.m_20331_(false);

        // The pool is the host's current health plus the guest's full max.
        float max = ownMax(hp) + ownMax(g);
        host.poolMax = max;
        // With a host max of 20 at 14 health and a guest max of 20, poolMax is 40 and the pool
        // starts at 34. The host's health is capped at his own max so an earlier shared bonus is
        // never counted twice.
        host.pool = Math.min(hp.m_21223_(), ownMax(hp)) + ownMax(g);
        hearts(hp, max);
        hearts(g, max);
        syncHealth(server, host);

        g.m_213846_(Component.m_237110_("chance.shared.you_drift", new Object[] {hp.m_5446_()})
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        g.m_213846_(Component.m_237115_("chance.dream.chat." + host.mode.id)
                .m_130940_(ChatFormatting.GRAY));
        DreamManager.sync(server, host);
    }

    private static float ownMax(ServerPlayer p) {
        AttributeInstance attr = p.m_21051_(Attributes.f_22276_);
        if (attr == null) return 20.0F;
        AttributeModifier mod = attr.m_22111_(SHARED_HEARTS);
        // This is the max without the shared bonus. A bar of 40 carrying a 20 bonus gives 20. With
        // no attribute it falls back to 20.
        return (float) (attr.m_22135_() - (mod == null ? 0.0 : mod.m_22218_()));
    }

    /** Raises the player's max health to the shared max. */
    private static void hearts(ServerPlayer p, float max) {
        AttributeInstance attr = p.m_21051_(Attributes.f_22276_);
        if (attr == null) return;
        float own = ownMax(p);
        // The old modifier is removed first so the new amount replaces it instead of stacking
        // under the same id. When the shared max is not above the player's own, no bonus stays.
        attr.m_22120_(SHARED_HEARTS);
        if (max > own) attr.m_22118_(
                new AttributeModifier(SHARED_HEARTS, "chance shared dream", max - own, AttributeModifier.Operation.ADDITION));
    }

    /** Removes the shared max health and clears the client overlay. */
    static void unshare(ServerPlayer p) {
        AttributeInstance attr = p.m_21051_(Attributes.f_22276_);
        if (attr != null && attr.m_22111_(SHARED_HEARTS) != null) {
            attr.m_22120_(SHARED_HEARTS);
            // After the bonus goes, health is brought down to the lowered max.
            if (p.m_21223_() > p.m_21233_()) p.m_21153_(p.m_21233_());
        }
        ChanceNetwork.toPlayer(p, new SharedDreamPacket(0));
    }

    /** Players on this host's pool who are in the dream, not spectating and not fallen. */
    private static List<ServerPlayer> standing(MinecraftServer server, DreamRun host) {
        List<ServerPlayer> out = new ArrayList<>();
        for (UUID id : new UUID[] {host.player, host.mate}) {
            // The fallen partner, an empty mate slot, offline players, players outside the dream
            // and spectators are all left out. The host comes first.
            if (id == null || id.equals(host.fallen)) continue;
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null && p.m_9236_().m_46472_() == Chance.DREAM && !p.m_5833_()) out.add(p);
        }
        return out;
    }

    /** The live bars follow the pool, so neither sleeper sees a number of his own. */
    private static void syncHealth(MinecraftServer server, DreamRun host) {
        for (ServerPlayer p : standing(server, host)) {
            // Each bar is the pool clamped between 1 and the player's bar max, so syncing alone
            // never kills. A pool of 0.5 shows as 1. Only a difference above 0.01 is written.
            float h = Math.max(1.0F, Math.min(p.m_21233_(), host.pool));
            if (Math.abs(p.m_21223_() - h) > 0.01F) p.m_21153_(h);
        }
    }

    /** The host run whose pool this player currently shares, or null. */
    @Nullable
    private static DreamRun sharing(ServerPlayer p) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        if (run == null) return null;
        DreamRun host = hostOf(data, run);
        // Nothing is pooled until the guest reaches the GUEST phase and poolMax is set. Before
        // arrival, and after a wake-out sets poolMax to 0, each player takes damage on his own
        // health.
        if (host == null || host.mate == null || host.poolMax <= 0) return null;
        DreamRun guest = data.dreams.get(host.mate);
        return guest != null && guest.phase == DreamRun.Phase.GUEST ? host : null;
    }

    /**
     * Lowest priority lets every other listener adjust the amount before it is moved into the
     * pool.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || e.getAmount() <= 0) return;
        DreamRun host = sharing(p);
        // A fallen player's damage is never taken from the pool.
        if (host == null || p.m_20148_().equals(host.fallen)) return;

        float amount = e.getAmount();
        // The comparison is strict, so a blow equal to the pool counts as emptying it. With 5 in
        // the pool, a blow of 5 takes the falling path.
        if (amount < host.pool) {
            // Take the blow from the pool instead of the player's own health.
            host.pool -= amount;
            e.setAmount(0);
            syncHealth(p.f_8924_, host);
            return;
        }

        // The blow empties the pool. If the other player still stands, the
        // struck one falls; otherwise the damage goes through.
        ServerPlayer other = null;
        for (ServerPlayer s : standing(p.f_8924_, host)) {
            // This keeps the last standing player who is not the struck one. The struck player
            // need not appear in the standing list himself.
            if (s != p) other = s;
        }
        // Only one partner can be down at a time. A second emptying blow while someone has fallen
        // goes through as normal damage.
        if (other != null && host.fallen == null) {
            e.setAmount(0);
            fall(p.f_8924_, host, p, other);
            return;
        }
        host.pool = 0;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHeal(LivingHealEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        DreamRun host = sharing(p);
        if (host == null || p.m_20148_().equals(host.fallen)) return;
        // The heal is cancelled and its amount is added to the pool instead, capped at poolMax.
        e.setCanceled(true);
        host.pool = Math.min(host.poolMax, host.pool + e.getAmount());
        syncHealth(p.f_8924_, host);
    }

    /**
     * The pool ran out on the victim: he becomes a spectator watching his shade,
     * and the survivor gets a horn that can revive him.
     */
    private static void fall(MinecraftServer server, DreamRun host, ServerPlayer victim, ServerPlayer survivor) {
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        if (dream == null) return;
        host.fallen = victim.m_20148_();
        // tickHost compares against this stamp to decide when the fallen player wakes out.
        host.fallenAt = server.m_129921_();
        // The pool resets to half its max, never below 2. A max of 40 gives 20, and a max of 3
        // gives 2.
        host.pool = Math.max(2.0F, host.poolMax / 2.0F);

        Zombie z = EntityType.f_20501_.m_20615_(dream);
        if (z != null) {
            z.m_7678_(victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), victim.m_146908_(), 0.0F);
            for (EquipmentSlot s : EquipmentSlot.values()) {
                z.m_8061_(s, victim.m_6844_(s).m_41777_());
                z.m_21409_(s, 0.0F);
            }
            z.m_6593_(victim.m_5446_().m_6881_().m_130940_(ChatFormatting.DARK_PURPLE));
            z.m_20340_(true);
            z.m_20331_(true);
            z.m_21530_();
            z.getPersistentData().m_128379_(SHADE, true);
            // 20 * 60 * 10 is 12000 ticks, ten minutes, far longer than FALLEN_TICKS of 200.
            z.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 60 * 10, 1, false, false));
            dream.m_7967_(z);
            z.m_6710_(survivor);
            // Revive, jolt and tickHost find the shade by this id. If the spawn failed it stays
            // null, and the victim's camera is left on himself.
            host.shade = z.m_20148_();
        }

        // This mode is saved before the switch to spectator. Revive, jolt, hostLost and leaving
        // restore it. A negative value means none was saved, and every restorer falls back to id
        // 0.
        host.fallenMode = victim.f_8941_.m_9290_().m_46392_();
        victim.m_143403_(GameType.SPECTATOR);
        if (z != null) victim.m_9213_(z);
        ItemStack horn = ArenaKit.keep(new ItemStack(Chance.REVIVE_MATE_HORN.get()));
        // When the first call refuses the horn, the second call is used instead.
        if (!survivor.m_150109_().m_36054_(horn)) survivor.m_36176_(horn, false);
        ChanceNetwork.toPlayer(victim, new SharedDreamPacket(1));
        ChanceNetwork.toPlayer(survivor, new SharedDreamPacket(2));
        dream.m_8767_(ParticleTypes.f_123746_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(),
                30, 0.4, 0.8, 0.4, 0.03);
        HellManager.sound(dream, victim.m_20182_(), SoundEvents.f_215762_, 1.5F, 0.6F);
        syncHealth(server, host);
    }

    /**
     * The horn is blown: a fallen partner stands up again.
     *
     * @return whether anyone was revived.
     */
    public static boolean blow(ServerPlayer p) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        DreamRun host = run == null ? null : hostOf(data, run);
        // Only the standing partner can revive. The fallen player blowing the horn gets false.
        if (host == null || host.fallen == null || p.m_20148_().equals(host.fallen)) return false;
        revive(p.f_8924_, host);
        return true;
    }

    /** The shade is lifted out of the dream and sets its feet back in its body. */
    private static void revive(MinecraftServer server, DreamRun host) {
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        ServerPlayer victim = server.m_6846_().m_11259_(host.fallen);
        Entity shade = dream == null || host.shade == null ? null : dream.m_8791_(host.shade);
        if (victim != null) {
            victim.m_143403_(GameType.m_46393_(Math.max(0, host.fallenMode)));
            victim.m_9213_(victim);
            // The victim returns where his shade stood, or to the floor spawn when the shade is
            // gone.
            Vec3 at = shade != null ? shade.m_20182_() : ArenaLayout.playerSpawn(ArenaLayout.center(host.activeSlot()));
            if (dream != null) victim.m_8999_(dream, at.f_82479_, at.f_82480_, at.f_82481_, victim.m_146908_(), 0.0F);
            // Entity event 35 plays the totem animation.
            victim.m_9236_().m_7605_(victim, (byte) 35);
            ChanceNetwork.toPlayer(victim, new SharedDreamPacket(0));
            HellManager.title(victim, Component.m_237115_("chance.shared.back")
                            .m_130944_(new ChatFormatting[] {ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD}),
                    Component.m_237119_(), 5, 40, 10);
        }
        if (shade != null) {
            if (dream != null) dream.m_8767_(ParticleTypes.f_123810_, shade.m_20185_(), shade.m_20186_() + 1.0,
                    shade.m_20189_(), 40, 0.4, 0.8, 0.4, 0.05);
            shade.m_146870_();
        }
        host.fallen = null;
        host.shade = null;
        // Half the pool comes back, never more than its max.
        host.pool = Math.min(host.poolMax, host.pool + host.poolMax / 2.0F);
        for (ServerPlayer s : standing(server, host)) {
            ChanceNetwork.toPlayer(s, new SharedDreamPacket(0));
        }
        syncHealth(server, host);
    }

    /**
     * The fallen sleeper stayed down too long and wakes out of the dream. If he
     * was the host, the guest takes the run over.
     */
    private static void jolt(MinecraftServer server, HellData data, DreamRun host) {
        // The id is captured before the fields below are cleared.
        UUID fallenId = host.fallen;
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        Entity shade = dream == null || host.shade == null ? null : dream.m_8791_(host.shade);
        if (shade != null) shade.m_146870_();
        host.shade = null;
        host.fallen = null;

        ServerPlayer victim = server.m_6846_().m_11259_(fallenId);
        DreamRun owner = host;
        if (fallenId.equals(host.player)) {
            // The host fell: the guest takes over the run.
            DreamRun guest = data.dreams.get(host.mate);
            ServerPlayer gp = guest == null ? null : server.m_6846_().m_11259_(guest.player);
            // If the guest is gone, the shade and fallen mark are already cleared and nothing else
            // changes.
            if (guest == null || gp == null) return;
            owner = handOver(server, data, host, guest);
        }

        // This lookup runs after handOver, so when the host fell it finds the old host run, still
        // stored under his id.
        DreamRun woke = data.dreams.get(fallenId);
        owner.mate = null;
        // mateWoke lets hostWon reward this player later and keeps canHost from pairing this run
        // again. A poolMax of 0 ends sharing.
        owner.mateWoke = fallenId;
        owner.poolMax = 0.0F;

        ServerPlayer survivor = server.m_6846_().m_11259_(owner.player);
        if (survivor != null) {
            unshare(survivor);
            survivor.m_150109_().m_36022_(s -> s.m_150930_(Chance.REVIVE_MATE_HORN.get()), -1,
                    survivor.f_36095_.m_39730_());
            // The survivor keeps the pooled health, clamped between 1 and his own max.
            survivor.m_21153_(Math.max(1.0F, Math.min(survivor.m_21233_(), owner.pool)));
            survivor.m_213846_(Component.m_237110_("chance.shared.woke",
                    new Object[] {victim != null ? victim.m_5446_() : Component.m_237113_("?")})
                    .m_130940_(ChatFormatting.GRAY));
        }
        if (victim != null && woke != null) {
            victim.m_143403_(GameType.m_46393_(Math.max(0,
                    owner == host ? host.fallenMode : (woke.fallenMode >= 0 ? woke.fallenMode : host.fallenMode))));
            victim.m_9213_(victim);
            unshare(victim);
            woke.host = null;
            woke.mate = null;
            woke.shock = true;
            woke.phase = DreamRun.Phase.FAIL;
            woke.timer = 0;
            victim.m_20331_(true);
            ChanceNetwork.toPlayer(victim, new CinematicPacket(CinematicPacket.Kind.DREAM_SHOCK,
                    ArenaLayout.center(Math.max(0, owner.activeSlot())), woke.level, 0, woke.rounds, 0,
                    owner.bonus, owner.mode.ordinal(), List.of()));
        }
        data.m_77762_();
    }

    /**
     * Builds a run for the guest out of the host's run, keeping the guest's own
     * player state and carrying over the floor in progress.
     */
    private static DreamRun handOver(MinecraftServer server, HellData data, DreamRun host, DreamRun guest) {
        CompoundTag merged = host.save();
        CompoundTag mine = guest.save();
        for (String k : new String[] {"player", "homeDim", "hx", "hy", "hz", "hyaw", "hpitch", "sleepPos",
                "ground", "inv", "fx", "health", "absorb", "food", "sat", "xpLevel", "xpTotal",
                "xpProgress", "ender", "spawn", "borrowed", "calmed", "savedGameMode"}) {
            // Per-player keys come from the guest, or are removed when the guest lacks them. The
            // host's home, inventory, health and experience never pass to the guest.
            if (mine.m_128441_(k)) merged.m_128365_(k, mine.m_128423_(k));
            else merged.m_128473_(k);
        }
        DreamRun next = DreamRun.load(merged);
        next.needsReset = false;
        // Carry the floor in progress over.
        next.enemies.addAll(host.enemies);
        next.touched.addAll(host.touched);
        next.titan = host.titan;
        next.timer = host.timer;
        next.toSpawn = host.toSpawn;
        next.spawnCooldown = host.spawnCooldown;
        next.spawnIndex = host.spawnIndex;
        next.roundTotal = host.roundTotal;
        next.roundKilled = host.roundKilled;
        next.fightStart = host.fightStart;
        next.lastKillTick = host.lastKillTick;
        next.hurtThisRound = host.hurtThisRound;
        next.potUsed = host.potUsed || guest.potUsed;
        next.hurtAny = host.hurtAny || guest.hurtAny;
        next.bodyId = guest.bodyId;
        next.pool = host.pool;
        next.poolMax = host.poolMax;
        next.fallenMode = guest.fallenMode;
        next.wardenRolled = host.wardenRolled;
        next.wardenDue = host.wardenDue;

        ServerLevel dream = server.m_129880_(Chance.DREAM);
        if (dream != null) for (UUID id : next.enemies) {
            Entity e = dream.m_8791_(id);
            // Enemies are retagged with the new owner so they count toward the guest's run.
            if (e != null) e.getPersistentData().m_128362_("chance_dream", next.player);
        }
        // This replaces the guest's run under his own id. The old host run stays in the map with
        // no slot and no enemies, so it holds no floor.
        data.dreams.put(next.player, next);
        host.slot = -1;
        host.realmSlot = -1;
        host.inNightmare = false;
        host.enemies.clear();
        host.mate = null;
        return next;
    }

    /** Runs on the host's tick: keep the enemies on the players, and keep judging the shade. */
    static void tickHost(MinecraftServer server, ServerLevel dream, HellData data, DreamRun host, int now) {
        if (host.mate == null) return;
        DreamRun guest = data.dreams.get(host.mate);
        if (guest == null) {
            host.mate = null;
            return;
        }
        // The guest has left the shared dream.
        if (guest.phase != DreamRun.Phase.GUEST) {
            // If the host is the fallen one, his run fails along with the guest's.
            if (host.player.equals(host.fallen)
                    && (guest.phase == DreamRun.Phase.FAIL || guest.phase == DreamRun.Phase.WAKE)) {
                ServerPlayer hp = server.m_6846_().m_11259_(host.player);
                Entity shade = host.shade == null ? null : dream.m_8791_(host.shade);
                if (shade != null) shade.m_146870_();
                host.fallen = null;
                host.shade = null;
                host.mate = null;
                if (hp != null) {
                    leaving(server, host, hp);
                    DreamManager.failFor(server, host, hp);
                }
            }
            return;
        }
        List<ServerPlayer> up = standing(server, host);

        // Every second, point each enemy at the nearest standing player.
        if (now % 20 == 0) for (UUID id : host.enemies) {
            if (!(dream.m_8791_(id) instanceof Mob m) || up.isEmpty()) continue;
            ServerPlayer near = up.get(0);
            for (ServerPlayer s : up) if (s.m_20280_(m) < near.m_20280_(m)) near = s;
            if (m.m_5448_() != near) HellManager.aggro(m, near);
        }

        syncHealth(server, host);

        if (host.fallen == null) return;
        ServerPlayer victim = server.m_6846_().m_11259_(host.fallen);
        Entity shade = host.shade == null ? null : dream.m_8791_(host.shade);
        // Keep the fallen player's camera on his shade.
        if (victim != null && shade != null && victim.m_8954_() != shade) victim.m_9213_(shade);
        if (shade instanceof Mob m && !up.isEmpty() && m.m_5448_() == null) m.m_6710_(up.get(0));

        // A won fight brings the fallen player back.
        if (host.phase == DreamRun.Phase.VICTORY) { revive(server, host); return; }

        // With fallenAt at 1000, the fallen player wakes out at tick 1200.
        if (now - host.fallenAt >= FALLEN_TICKS) jolt(server, data, host);
    }

    /** Runs on the joined sleeper's tick: hold him inside the room he never left. */
    static void tickGuest(MinecraftServer server, ServerLevel dream, HellData data, DreamRun guest,
            ServerPlayer g, int now) {
        DreamRun host = guest.host == null ? null : data.dreams.get(guest.host);
        if (host == null || host.phase == DreamRun.Phase.WAKE || host.phase == DreamRun.Phase.FAIL) {
            // The host's dream is over; the guest fails out of it.
            if (guest.phase == DreamRun.Phase.GUEST) {
                unshare(g);
                guest.host = null;
                guest.shock = true;
                guest.phase = DreamRun.Phase.FAIL;
                guest.timer = 0;
                g.m_20331_(true);
            }
            return;
        }
        guest.slot = host.activeSlot();
        // A fallen guest is spectating and is not pulled back.
        if (g.m_5833_()) return;

        // Keep the guest on the host's current floor.
        BlockPos c = ArenaLayout.center(host.activeSlot());
        if (g.m_9236_() != dream || !ArenaLayout.insideFloor(c, g.m_20182_())) {
            // A guest outside the floor is moved only every 10 ticks. A guest in another dimension
            // is moved at once.
            if (now % 10 != 0 && g.m_9236_() == dream) return;
            Vec3 s = ArenaLayout.playerSpawn(c);
            // The +2 offset keeps the guest off the host's spawn spot.
            g.m_8999_(dream, s.f_82479_ + 2, s.f_82480_, s.f_82481_, 180, 0);
            g.f_19789_ = 0.0F;
        }
    }

    /**
     * The host won: the guest shares the victory, and a partner who woke early is
     * still rewarded.
     */
    static void hostWon(MinecraftServer server, ServerLevel dream, DreamRun host, BlockPos c) {
        HellData data = HellData.get(server);
        if (host.mate != null) {
            DreamRun guest = data.dreams.get(host.mate);
            ServerPlayer g = server.m_6846_().m_11259_(host.mate);
            if (guest != null && g != null && guest.phase == DreamRun.Phase.GUEST) {
                // These fields are copied so the guest's victory is scored on the host's run.
                guest.bonus = host.bonus;
                guest.inNightmare = host.inNightmare;
                guest.realmMode = host.realmMode;
                guest.hornBlown = host.hornBlown;
                guest.hornRound = host.hornRound;
                guest.potUsed = host.potUsed;
                guest.hurtAny = host.hurtAny;
                unshare(g);
                DreamManager.victoryFor(server, dream, guest, g, c);
            }
        }
        if (host.mateWoke != null) {
            // A partner who woke early still gets the reward.
            ServerPlayer w = server.m_6846_().m_11259_(host.mateWoke);
            // A partner who is in a dream again is skipped, and mateWoke is cleared either way, so
            // the reward is given at most once.
            if (w != null && !data.dreams.containsKey(w.m_20148_())) {
                Mind.won(w, host.bonus);
                DreamRewards.grant(w, host, DreamManager.factor(host));
                w.m_213846_(Component.m_237115_("chance.shared.won_for_you")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
            host.mateWoke = null;
        }
        ServerPlayer hp = server.m_6846_().m_11259_(host.player);
        if (hp != null) unshare(hp);
    }

    /** The dreamer lost the dream: the companion is out with him, nothing is kept. */
    static void hostLost(MinecraftServer server, DreamRun host) {
        if (host.mate == null) return;
        HellData data = HellData.get(server);
        DreamRun guest = data.dreams.get(host.mate);
        ServerPlayer g = server.m_6846_().m_11259_(host.mate);
        if (guest != null && g != null && guest.phase == DreamRun.Phase.GUEST) {
            unshare(g);
            // A fallen guest's mode was saved on the host run when he fell.
            if (g.m_5833_()) g.m_143403_(GameType.m_46393_(Math.max(0, host.fallenMode)));
            g.m_9213_(g);
            DreamManager.failFor(server, guest, g);
        }
        ServerPlayer hp = server.m_6846_().m_11259_(host.player);
        if (hp != null) unshare(hp);
    }

    /** A sleeper leaves the dream: drop the shared health and restore his game mode and camera. */
    static void leaving(MinecraftServer server, DreamRun run, ServerPlayer p) {
        unshare(p);
        if (p.m_5833_()) {
            int mode = run.fallenMode;
            // A fallen guest's mode is stored on the host's run, not on his own.
            if (mode < 0 && run.host != null) {
                DreamRun host = HellData.get(server).dreams.get(run.host);
                if (host != null) mode = host.fallenMode;
            }
            p.m_143403_(GameType.m_46393_(Math.max(0, mode)));
        }
        p.m_9213_(p);
    }
}
