/*
 * Client-side wiring for the mod, driven by Forge events. init must run once with the mod event
 * bus: it registers renderers, overlays, key mappings and item hooks there, and attaches tick,
 * fog, fog-colour and camera listeners to the global Forge bus. Each client tick, onTick forwards
 * arena state, shortens loading screens, reports a freshly loaded level to the server, turns key
 * presses into sleep packets, and spawns ambient particles for the Hell or dream world the player
 * is in. The fog listeners and dreamParticles share dreamHere, which picks the dream mode from the
 * player's x coordinate in 1024-block slots. All the particle code draws from the one RND
 * instance.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.MelatoninItem;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Client wiring: event registration, the lie-down key, client ticking, fog and ambient particles. */
public final class ChanceClient {

    /**
     * Shared by every particle method and the ambient sound roll; it is only touched from client
     * event listeners.
     */
    private static final Random RND = new Random();
    /**
     * The sneak state seen on the previous tick, so that a held sneak key sends one sleep request
     * rather than one per tick.
     */
    private static boolean shiftWasDown;
    /**
     * Compared by identity, so each new ClientLevel object gets exactly one WorldReadyPacket; a
     * relog or dimension change that builds a new level object sends another.
     */
    private static net.minecraft.client.multiplayer.ClientLevel reportedLevel;

    /** Lie-down key (default key code 90, Z): each press sends a sleep request. */
    public static final KeyMapping LIE_DOWN = new KeyMapping("key.chance.lie_down",
            90, "key.categories.chance");

    /**
     * Only static members; never instantiated.
     */
    private ChanceClient() {
    }

    /**
     * Registration order among the subsystem init calls follows the source. Listeners added to
     * modBus receive setup and registration events, while those on MinecraftForge.EVENT_BUS
     * receive gameplay and render events. Calling init twice would register every listener twice.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener((net.minecraftforge.client.event.RegisterGuiOverlaysEvent e) ->
                e.registerAboveAll("arena", new ArenaHud()));
        modBus.addListener((net.minecraftforge.client.event.RegisterClientReloadListenersEvent e) ->
                e.registerReloadListener(CrowdSound.INSTANCE));
        com.sylavan.chance.client.cinema.Cinema.init(modBus);
        Blackout.init();
        ClientLucid.init(modBus);
        ClientGhost.init(modBus);
        ClientCursed.init(modBus);
        ClientLastChance.init(modBus);
        ClientMind.init(modBus);
        ClientShared.init(modBus);
        modBus.addListener((net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers e) -> {
            e.registerEntityRenderer(Chance.DREAMER_BODY.get(), DreamerBodyRenderer::new);
            e.registerEntityRenderer(Chance.LOST_SOUL.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
        });
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(DreamMusic::tick);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(DreamMusic::onPlay);
        // The property is registered inside enqueueWork so that it runs on the main thread after
        // parallel setup. Its value is doses divided by 3: 0 doses give 0, 1 gives about 0.333,
        // and 3 gives 1.0.
        modBus.addListener((net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent e) -> e.enqueueWork(() ->
                net.minecraft.client.renderer.item.ItemProperties.register(Chance.MELATONIN.get(),
                        Chance.id("doses"),
                        (stack, level, entity, seed) -> MelatoninItem.doses(stack) / 3f)));
        modBus.addListener((net.minecraftforge.client.event.RegisterItemDecorationsEvent e) -> {
            e.register(Chance.HELL_TOTEM.get(), ChanceClient::totemDecoration);
            e.register(Chance.DREAM_TOTEM.get(), ChanceClient::totemDecoration);
        });
        modBus.addListener((net.minecraftforge.client.event.RegisterKeyMappingsEvent e) ->
                e.register(LIE_DOWN));
        MinecraftForge.EVENT_BUS.addListener(ChanceClient::onTick);
        MinecraftForge.EVENT_BUS.addListener(ChanceClient::onFog);
        MinecraftForge.EVENT_BUS.addListener(ChanceClient::onFogColor);
        // LOW priority runs this after default-priority listeners, so the tremor is added on top
        // of any angles they have already set.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, ChanceClient::onHornTremor);
        // Clears arena client state on logout so that nothing carries over into the next world or
        // server.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) ->
                ClientArena.reset());
    }

    /** A loaded totem shows the essence it carries, drawn small over its corner. */
    private static boolean totemDecoration(net.minecraft.client.gui.GuiGraphics g,
            net.minecraft.client.gui.Font font, net.minecraft.world.item.ItemStack totem,
            int x, int y) {
        // When the totem holds no essence the method returns false without drawing anything.
        net.minecraft.world.item.ItemStack held =
                com.sylavan.chance.game.HellTotemItem.essence(totem);
        if (held == null) return false;
        // draw a copy without its enchantment tags
        held = held.m_41777_();
        // The tags are removed from the copy, so the stack stored in the totem keeps them.
        held.m_41749_("Enchantments");
        held.m_41749_("StoredEnchantments");
        g.m_280168_().m_85836_();
        // The offset of x + 7, y - 1 at depth 160 and the 0.6 scale place the essence small over
        // the slot's corner. The surrounding calls open and close this transform, so it affects
        // only this item.
        g.m_280168_().m_252880_(x + 7, y - 1, 160f);
        g.m_280168_().m_85841_(0.6f, 0.6f, 0.6f);
        g.m_280203_(held, 0, 0);
        g.m_280168_().m_85849_();
        return true;
    }

    private static boolean inHell() {
        var level = Minecraft.m_91087_().f_91073_;
        // False whenever no client level exists, for example on the title screen.
        return level != null && level.m_46472_() == Chance.HELL;
    }

    private static boolean inDream() {
        var level = Minecraft.m_91087_().f_91073_;
        return level != null && level.m_46472_() == Chance.DREAM;
    }

    /** Dream mode of the arena slot the local player stands in. */
    private static DreamMode dreamHere() {
        // Slot is x / 1024 rounded to the nearest integer. At x = 1500, 1.46 rounds to 1; at x =
        // 511, 0.499 rounds to 0. Negative results are clamped to slot 0, as is a missing player.
        var p = Minecraft.m_91087_().f_91074_;
        int slot = p == null ? 0
                : (int) Math.round(p.m_20185_() / 1024.0);
        return DreamMode.ofSlot(Math.max(0, slot));
    }

    // Previous and current dimension of the client level.
    private static net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> lastDim;
    /**
     * Updated only by fastArrival. lastDim stays null until the client has seen a second
     * dimension.
     */
    private static net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> nowDim;
    /**
     * Counts consecutive ticks on which the player's chunk was present during a receiving-level
     * screen. Any tick that fails the checks resets it to 0.
     */
    private static int groundTicks;

    /**
     * Closes the level-receiving screen early when entering or leaving a Hell or
     * dream world, once the chunk under the player has been present for six ticks.
     */
    private static void fastArrival(Minecraft mc) {
        // Dimension tracking runs every tick before the screen check, so a change is recorded even
        // if no loading screen appears.
        if (mc.f_91073_ != null && mc.f_91073_.m_46472_() != nowDim) {
            lastDim = nowDim;
            nowDim = mc.f_91073_.m_46472_();
        }
        // Outside the receiving-level screen, or with no level or player, the counter resets and
        // nothing is closed.
        if (!(mc.f_91080_ instanceof net.minecraft.client.gui.screens.ReceivingLevelScreen)
                || mc.f_91073_ == null || mc.f_91074_ == null) {
            groundTicks = 0;
            return;
        }
        // Checking both the new and the previous dimension covers entering a Hell or dream world
        // and leaving one.
        boolean crossing = chanceWorld(nowDim) || chanceWorld(lastDim);
        if (!crossing) return;
        // wait for the chunk the player stands in
        net.minecraft.core.BlockPos at = mc.f_91074_.m_20183_();
        // Block coordinates become chunk coordinates by an arithmetic shift of 4, which floors: x
        // = 35 gives chunk 2, and x = -17 gives chunk -2.
        if (!mc.f_91073_.m_7726_().m_5563_(at.m_123341_() >> 4, at.m_123343_() >> 4)) {
            groundTicks = 0;
            return;
        }
        // The screen closes on the sixth straight tick with the chunk present. The counter is
        // reset first, so the next arrival starts counting from zero.
        if (++groundTicks >= 6) {
            groundTicks = 0;
            mc.m_91152_(null);
        }
    }

    private static boolean chanceWorld(
            @Nullable net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim) {
        // Null-safe, because lastDim and nowDim start as null.
        return dim != null && (dim == Chance.HELL || Chance.isDreamlike(dim));
    }

    private static void onTick(TickEvent.ClientTickEvent e) {
        // Each tick fires in two phases; acting only on END runs the body once per tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // When m_91104_ reports true, none of the steps below run: no arena tick, no packets and
        // no particles.
        if (mc.m_91104_()) {
            return;
        }
        // Arena state advances before the loading-screen and particle steps that may read it.
        ClientArena.tick();
        fastArrival(mc);

        // Tell the server once per new client level, after the loading screens are gone.
        if (mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91073_ != reportedLevel
                && !(mc.f_91080_ instanceof net.minecraft.client.gui.screens.ReceivingLevelScreen)
                && !(mc.f_91080_ instanceof net.minecraft.client.gui.screens.LevelLoadingScreen)) {
            // Reporting waits until neither loading screen is shown, so the server hears about the
            // level only once it is visible. Storing the level before sending keeps later ticks
            // from repeating the packet.
            reportedLevel = mc.f_91073_;
            com.sylavan.chance.net.ChanceNetwork.CHANNEL.sendToServer(
                    new com.sylavan.chance.net.WorldReadyPacket());
        }

        // Each press of the lie-down key sends a sleep request.
        while (LIE_DOWN.m_90859_()) {
            // The while loop drains every queued press, so two presses within one tick send two
            // packets. Presses made with no player are consumed and dropped.
            if (mc.f_91074_ != null) {
                com.sylavan.chance.net.ChanceNetwork.CHANNEL.sendToServer(
                        new com.sylavan.chance.net.SleepPacket());
            }
        }

        // While sleeping, a fresh sneak press with no screen open sends a sleep request too.
        boolean shift = mc.f_91066_.f_92090_.m_90857_();
        // A packet goes out only on the tick the sneak key goes from up to down, and only with no
        // screen open. shiftWasDown is updated on every tick whatever the other conditions are, so
        // a press made while a screen is open does not fire later.
        if (mc.f_91074_ != null && mc.f_91074_.m_5803_() && shift && !shiftWasDown
                && mc.f_91080_ == null) {
            com.sylavan.chance.net.ChanceNetwork.CHANNEL.sendToServer(
                    new com.sylavan.chance.net.SleepPacket());
        }
        shiftWasDown = shift;

        // The dream branch returns early, so at most one world's effects run per tick. Both
        // branches apply the same first-person rule.
        if (mc.f_91074_ != null && inDream()) {
            // During an arena round the camera is kept in first person if the config asks for it.
            if (ChanceConfig.FORCE_FIRST_PERSON.get() && ClientArena.active()
                    && mc.f_91066_.m_92176_()
                            != net.minecraft.client.CameraType.FIRST_PERSON) {
                mc.f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
            }
            // One call per tick, so the particle counts below are per tick.
            if (ChanceConfig.AMBIENT_PARTICLES.get()) {
                dreamParticles(mc.f_91073_, mc.f_91074_.m_20182_(), dreamHere());
            }
            return;
        }
        if (mc.f_91074_ != null && inHell()) {
            if (ChanceConfig.FORCE_FIRST_PERSON.get() && ClientArena.active()
                    && mc.f_91066_.m_92176_()
                            != net.minecraft.client.CameraType.FIRST_PERSON) {
                mc.f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
            }
            if (ChanceConfig.AMBIENT_PARTICLES.get()) {
                particles(mc.f_91073_, mc.f_91074_.m_20182_());
            }
        }
    }

    /**
     * Hell particles, spawned every tick while AMBIENT_PARTICLES is on. Fixed counts (2 moat, 3
     * and 2 around the player) are always emitted. Further particles come on chance rolls of 1 in
     * 6, 1 in 3 and 1 in 2.
     */
    private static void particles(net.minecraft.client.multiplayer.ClientLevel level, Vec3 player) {
        // only near the arena of the slot the player stands in
        int slot = (int) Math.round(player.f_82479_ / 1024.0);
        // The slot comes from the same rounding of x / 1024 as in dreamHere, but without the clamp
        // to 0.
        net.minecraft.core.BlockPos c = com.sylavan.chance.arena.ArenaLayout.center(slot);
        // The distance is measured to the centre at height 64 and compared against 120 * 120 =
        // 14400. Beyond 120 blocks from that point, nothing spawns.
        if (player.m_82531_(c.m_123341_(), 64, c.m_123343_()) > 120 * 120) return;
        // rising from random moat points
        for (int i = 0; i < 2; i++) {
            // Upward speed lies between 0.03 and 0.08 blocks per tick, starting 0.1 above the moat
            // point.
            Vec3 p = com.sylavan.chance.arena.ArenaLayout.randomMoatPoint(c, RND);
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                    p.f_82479_, p.f_82480_ + 0.1, p.f_82481_, 0, 0.03 + RND.nextDouble() * 0.05, 0);
        }
        if (RND.nextInt(6) == 0) {
            Vec3 p = com.sylavan.chance.arena.ArenaLayout.randomMoatPoint(c, RND);
            level.m_6485_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                    true, p.f_82479_, p.f_82480_ + 0.3, p.f_82481_,
                    0, 0.02 + RND.nextDouble() * 0.02, 0);
        }
        if (RND.nextInt(3) == 0) {
            Vec3 p = com.sylavan.chance.arena.ArenaLayout.randomMoatPoint(c, RND);
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
        }
        // scattered around the player
        for (int i = 0; i < 3; i++) {
            // Spread over a 32 by 32 area centred on the player, from feet height up to 12 blocks
            // above.
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123783_,
                    player.f_82479_ + (RND.nextDouble() - 0.5) * 32, player.f_82480_ + RND.nextDouble() * 12,
                    player.f_82481_ + (RND.nextDouble() - 0.5) * 32, 0, 0, 0);
        }
        for (int i = 0; i < 2; i++) {
            // A slightly wider 36 by 36 area that reaches only 8 blocks up.
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123784_,
                    player.f_82479_ + (RND.nextDouble() - 0.5) * 36, player.f_82480_ + RND.nextDouble() * 8,
                    player.f_82481_ + (RND.nextDouble() - 0.5) * 36, 0, 0, 0);
        }
        // just outside a random gate, away from the center
        if (RND.nextInt(2) == 0) {
            // One gate is chosen uniformly from the list returned for this centre.
            java.util.List<Vec3> gates = com.sylavan.chance.arena.ArenaLayout.gateSpawns(c);
            Vec3 g = gates.get(RND.nextInt(gates.size()));
            // The gate's horizontal offset from the centre is turned into a 4.5-block outward
            // step. For a gate 20 blocks east of the centre, out is (4.5, 0, 0), so the particle
            // appears about 4.5 blocks east of the gate, with up to 1 block of jitter and 0 to 2.5
            // blocks of height.
            Vec3 out = new Vec3(g.f_82479_ - c.m_123341_(), 0, g.f_82481_ - c.m_123343_()).m_82541_().m_82490_(4.5);
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                    g.f_82479_ + out.f_82479_ + (RND.nextDouble() - 0.5) * 2, g.f_82480_ + RND.nextDouble() * 2.5,
                    g.f_82481_ + out.f_82481_ + (RND.nextDouble() - 0.5) * 2, 0, 0.02, 0);
        }
    }

    /** Custom terrain fog in Hell and dreams, with shorter distances for some dream modes. */
    private static void onFog(ViewportEvent.RenderFog e) {
        boolean hell = inHell();
        boolean dream = inDream();
        // Because && binds before ||, this returns unless the player is in Hell or a dream, custom
        // fog is enabled, and the fog type is NONE.
        if (!hell && !dream || !ChanceConfig.CUSTOM_FOG.get()
                || e.getType() != net.minecraft.world.level.material.FogType.NONE) {
            return;
        }
        // Only terrain fog is changed; any other fog mode keeps its vanilla values.
        if (e.getMode() != net.minecraft.client.renderer.FogRenderer.FogMode.FOG_TERRAIN) {
            return;
        }
        // Far is capped at 160 and near is 8% of it. A 256 far plane becomes far 160 and near
        // 12.8; a 96 far plane gives near 7.68.
        float far = Math.min(e.getFarPlaneDistance(), 160f);
        float near = far * 0.08f;
        if (dream) {
            DreamMode mode = dreamHere();
            if (mode == DreamMode.SHADOW) {
                // These caps only lower far. With a 40-block render distance, SHADOW keeps far 40
                // and still sets near to 2.
                far = Math.min(far, 58f);
                near = 2f;
            } else if (mode == DreamMode.ABYSS) {
                far = Math.min(far, 44f);
                near = 0.5f;
            } else if (mode == DreamMode.MIRROR) {
                // MIRROR keeps the far plane and moves near out to 20%: far 160 gives near 32.
                near = far * 0.2f;
            } else if (mode == DreamMode.FRAGILE) {
                far = Math.min(far, 70f);
                near = 4f;
            }
        }
        e.setNearPlaneDistance(near);
        e.setFarPlaneDistance(far);
        // A Forge RenderFog event applies the new distances only when it is cancelled; without
        // this line the values above would be ignored.
        e.setCanceled(true);
    }

    /** Shakes the camera while a horn pulse fades out; not while a cinema sequence is active. */
    private static void onHornTremor(ViewportEvent.ComputeCameraAngles e) {
        // Nothing happens while the pulse counter is 0 or below, or while a cinema sequence is
        // running.
        int left = ClientArena.hornPulse();
        if (left <= 0 || com.sylavan.chance.client.cinema.Cinema.isActive()) return;
        // Strength scales linearly with the ticks left: 80 gives k = 1, and 40 gives 0.5, which
        // halves the yaw, pitch and roll amplitudes of 0.7, 0.5 and 1.2 degrees.
        float k = left / 80f;
        // Adding the partial tick keeps the wobble smooth between ticks. With no level, t is just
        // the partial tick.
        double t = (Minecraft.m_91087_().f_91073_ == null ? 0
                : Minecraft.m_91087_().f_91073_.m_46467_()) + e.getPartialTick();
        // Each axis uses a different frequency (1.9, 2.7 and 1.3), so the three offsets drift in
        // and out of step instead of moving together.
        e.setYaw(e.getYaw() + (float) Math.sin(t * 1.9) * 0.7f * k);
        e.setPitch(e.getPitch() + (float) Math.sin(t * 2.7) * 0.5f * k);
        e.setRoll(e.getRoll() + (float) Math.sin(t * 1.3) * 1.2f * k);
    }

    /** Fog colour: a fixed dark tone in Hell, the mode's own colour in each dream. */
    private static void onFogColor(ViewportEvent.ComputeFogColor e) {
        // With CUSTOM_FOG off, the colour is left as computed, even though onFog is also skipped.
        if (!ChanceConfig.CUSTOM_FOG.get()) return;
        // Dreams are checked first and return early; the Hell colour is set only when the level is
        // Hell.
        if (inDream()) {
            DreamMode mode = dreamHere();
            e.setRed(mode.fogR);
            e.setGreen(mode.fogG);
            e.setBlue(mode.fogB);
            return;
        }
        if (!inHell()) return;
        e.setRed(0.27f);
        e.setGreen(0.20f);
        e.setBlue(0.19f);
    }

    /** Ambient particles for the current dream mode. */
    private static void dreamParticles(net.minecraft.client.multiplayer.ClientLevel level,
                                       Vec3 player, DreamMode mode) {
        // random point 4 to 17 blocks around the player, up to 10 blocks above
        java.util.function.Supplier<Vec3> near = () -> {
            // Angle and radius are uniform, so points are spread evenly around the circle but thin
            // out with distance across the ring's area.
            double ang = RND.nextDouble() * Math.PI * 2;
            double r = 4.0 + RND.nextDouble() * 13.0;
            return new Vec3(player.f_82479_ + Math.cos(ang) * r, player.f_82480_ + RND.nextDouble() * 10,
                    player.f_82481_ + Math.sin(ang) * r);
        };
        // a and b are drawn once per call, and each case reuses them. Cases that need extra points
        // call near.get() again.
        Vec3 a = near.get(), b = near.get();
        switch (mode) {
            case NIGHTMARE -> {
                // Height 65.1 is an absolute y, not relative to the player, so these particles
                // start at the same level wherever the player stands.
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_235898_,
                        a.f_82479_, 65.1, a.f_82481_, 0, 0.03, 0);
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123783_,
                        b.f_82479_, b.f_82480_, b.f_82481_, 0, 0, 0);
            }
            case MIRROR -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                        a.f_82479_, a.f_82480_, a.f_82481_, 0, 0.005, 0);
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123790_,
                        b.f_82479_, b.f_82480_, b.f_82481_, 0, 0, 0);
            }
            case FEVER -> {
                // one from a moat point of the player's arena
                int slot = (int) Math.round(player.f_82479_ / 1024.0);
                // Like the Hell particles, this uses the arena of the slot given by round(x /
                // 1024) and emits no matter how far the player is from it.
                Vec3 m = com.sylavan.chance.arena.ArenaLayout.randomMoatPoint(
                        com.sylavan.chance.arena.ArenaLayout.center(slot), RND);
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                        m.f_82479_, m.f_82480_ + 0.1, m.f_82481_, 0, 0.05, 0);
                if (RND.nextInt(3) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                            m.f_82479_, m.f_82480_, m.f_82481_, 0, 0, 0);
                }
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                        a.f_82479_, 65.1, a.f_82481_, 0, 0.04, 0);
            }
            case SHADOW -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123765_,
                        a.f_82479_, a.f_82480_, a.f_82481_, 0, 0.01, 0);
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                        b.f_82479_, b.f_82480_, b.f_82481_, 0, -0.2, 0);
            }
            case TITANS -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123790_,
                        a.f_82479_, a.f_82480_, a.f_82481_, 0, 0, 0);
                // Here the height is fixed at 12 blocks above the player instead of the random
                // height of b.
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_175832_,
                        b.f_82479_, player.f_82480_ + 12, b.f_82481_, 0, 0, 0);
            }
            case ABYSS -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123765_,
                        a.f_82479_, a.f_82480_, a.f_82481_, 0, 0.005, 0);
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_235898_,
                        b.f_82479_, 65.1, b.f_82481_, 0, 0.02, 0);
                // x and z come from two separate calls to near.get(), so the spot is not on the 4
                // to 17 ring; it can fall anywhere within 17 blocks on each axis. Height is 0 to 3
                // blocks above the player.
                level.m_7106_(new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.6f, 0.0f, 0.02f), 1.4f),
                        near.get().f_82479_, player.f_82480_ + RND.nextDouble() * 3, near.get().f_82481_, 0, 0, 0);
                // rare low-pitched ambient sound
                if (RND.nextInt(260) == 0) {
                    // A roll of 1 in 260 per tick averages one sound about every 13 seconds at 20
                    // ticks per second. The first float varies from 0.4 to 0.7, and the second is
                    // fixed at 0.5.
                    net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
                            net.minecraft.client.resources.sounds.SimpleSoundInstance
                                    .m_119755_(net.minecraft.sounds.SoundEvents.f_11689_.m_203334_(),
                                            0.4f + RND.nextFloat() * 0.3f, 0.5f));
                }
            }
            case MOON -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                        a.f_82479_, a.f_82480_ + 4, a.f_82481_, 0, -0.005, 0);
                // The a particle is raised 4 blocks and drifts slightly downward. The b particle
                // appears on a third of ticks.
                if (RND.nextInt(3) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123790_,
                            b.f_82479_, b.f_82480_, b.f_82481_, 0, 0.01, 0);
                }
            }
            case SYRUP -> {
                // Heights are relative to the player: 8 to 12 blocks above for a, and exactly 6
                // above for b on half of the ticks.
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123780_,
                        a.f_82479_, player.f_82480_ + 8 + RND.nextDouble() * 4, a.f_82481_, 0, 0, 0);
                if (RND.nextInt(2) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123779_,
                            b.f_82479_, player.f_82480_ + 6, b.f_82481_, 0, 0, 0);
                }
            }
            case CHICKEN -> {
                // The particle shows an item stack, starting 8 blocks above the player and sinking
                // at 0.02 per tick.
                level.m_7106_(new net.minecraft.core.particles.ItemParticleOption(
                                net.minecraft.core.particles.ParticleTypes.f_123752_,
                                new net.minecraft.world.item.ItemStack(
                                        net.minecraft.world.item.Items.f_42402_)),
                        a.f_82479_, player.f_82480_ + 8, a.f_82481_, 0, -0.02, 0);
                if (RND.nextInt(3) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_175832_,
                            b.f_82479_, player.f_82480_ + 10, b.f_82481_, 0, 0, 0);
                }
            }
            case PARTY -> {
                // dust in a random colour
                level.m_7106_(new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(RND.nextFloat(), RND.nextFloat(), RND.nextFloat()), 1f),
                        a.f_82479_, player.f_82480_ + 6 + RND.nextDouble() * 4, a.f_82481_, 0, -0.05, 0);
                // In this case and in GLASS, FRAGILE, WTF and DANCE, the first speed argument
                // receives a random value from 0 to 1 instead of 0.
                if (RND.nextInt(3) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123758_,
                            b.f_82479_, b.f_82480_ + 2, b.f_82481_, RND.nextDouble(), 0, 0);
                }
            }
            case GLASS -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_175821_,
                        a.f_82479_, a.f_82480_ + 3, a.f_82481_, 0, -0.02, 0);
                if (RND.nextInt(2) == 0) {
                    // Height is absolute, from 38 to 58, independent of where the player stands.
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                            b.f_82479_, 58 - RND.nextDouble() * 20, b.f_82481_, 0, -0.02, 0);
                }
            }
            case WTF -> {
                level.m_7106_(new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(RND.nextFloat(), RND.nextFloat(), RND.nextFloat()), 1.2f),
                        a.f_82479_, a.f_82480_ + RND.nextDouble() * 4, a.f_82481_, 0, 0.05, 0);
                if (RND.nextInt(3) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123758_,
                            b.f_82479_, b.f_82480_ + 3, b.f_82481_, RND.nextDouble(), 0, 0);
                }
                // Uses two draws of near for x and z, as in ABYSS, from 1 to 4 blocks above the
                // player.
                if (RND.nextInt(4) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123772_,
                            near.get().f_82479_, player.f_82480_ + 1 + RND.nextDouble() * 3, near.get().f_82481_,
                            0, 0.05, 0);
                }
            }
            case FRAGILE -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_175821_,
                        a.f_82479_, a.f_82480_ + 3, a.f_82481_, 0, -0.02, 0);
                if (RND.nextInt(2) == 0) {
                    // Both rolls use b at the fixed height 65.02, so when both pass the two
                    // particles share a spot.
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_175834_,
                            b.f_82479_, 65.02, b.f_82481_, 0, 0.03, 0);
                }
                if (RND.nextInt(6) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                            b.f_82479_, 65.02, b.f_82481_, 0, 0, 0);
                }
                if (RND.nextInt(3) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123758_,
                            a.f_82479_, a.f_82480_ + 5, a.f_82481_, RND.nextDouble(), 0, 0);
                }
            }
            case SWAP -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                        a.f_82479_, a.f_82480_, a.f_82481_, 0, -0.1, 0);
                // Shares its particle type and upward drift with the trailing extra particle of
                // every mode.
                if (RND.nextInt(2) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123789_,
                            b.f_82479_, b.f_82480_, b.f_82481_, 0, 0.02, 0);
                }
            }
            case LUCID -> {
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                        a.f_82479_, a.f_82480_, a.f_82481_, 0, 0.01, 0);
                // Unlike a, this particle sits at a fixed 10 blocks above the player.
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_276452_,
                        b.f_82479_, player.f_82480_ + 10, b.f_82481_, 0, 0, 0);
                if (RND.nextInt(3) == 0) {
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_175827_,
                            near.get().f_82479_, player.f_82480_ + RND.nextDouble() * 4, near.get().f_82481_,
                            0, 0.02, 0);
                }
            }
            case DANCE -> {
                // on a ring 25 to 39 blocks around the center of the player's arena
                if (RND.nextInt(2) == 0) {
                    // The ring is centred on the arena, not the player, at radius 25 to 39 and
                    // height 72 to 78, and it spawns on half of the ticks.
                    double ang = RND.nextDouble() * Math.PI * 2;
                    double r = 25 + RND.nextDouble() * 14;
                    int slot = (int) Math.round(player.f_82479_ / 1024.0);
                    net.minecraft.core.BlockPos c = com.sylavan.chance.arena.ArenaLayout.center(slot);
                    level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123758_,
                            c.m_123341_() + Math.cos(ang) * r, 72.0 + RND.nextDouble() * 6,
                            c.m_123343_() + Math.sin(ang) * r, RND.nextDouble(), 0, 0);
                }
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                        a.f_82479_, 65.1, a.f_82481_, 0, 0.02, 0);
            }
            // Any mode without its own case emits only the trailing 1-in-4 particle below.
            default -> { }
        }
        // occasional extra particle near the player, in every mode
        if (RND.nextInt(4) == 0) {
            // This draws a fresh point, separate from a and b, and runs after every case,
            // including default.
            Vec3 c = near.get();
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123789_,
                    c.f_82479_, c.f_82480_, c.f_82481_, 0, 0.02, 0);
        }
    }
}
