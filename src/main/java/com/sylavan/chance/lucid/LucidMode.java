package com.sylavan.chance.lucid;

import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.GhostPacket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lucid state: the player is switched to creative, and their previous gamemode is kept
 * in their dream run to be restored on disable.
 *
 * Ghosting optionally rides the lucid state: a ghost is made invisible, and every client
 * is told about it by a small packet.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class LucidMode
{
    /**
     * Held only in memory: a restart or logout drops both states.
     */
    private static final Set<UUID> LUCID = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> GHOSTS = ConcurrentHashMap.newKeySet();

    private LucidMode()
    {
    }

    public static boolean isLucid(ServerPlayer p)
    {
        return LUCID.contains(p.m_20148_());
    }

    public static boolean isLucid(UUID id)
    {
        return LUCID.contains(id);
    }

    public static boolean isGhost(UUID id)
    {
        return GHOSTS.contains(id);
    }

    /** @param ghost whether the player is also made a ghost; false clears ghosting. */
    public static void enable(ServerPlayer p, boolean ghost)
    {
        // add returns false for a player who is already lucid. In that case the gamemode is
        // neither saved nor switched again, and only the ghost state is updated.
        if (LUCID.add(p.m_20148_()))
        {
            // The gamemode from before the switch is remembered once; disable restores it.
            DreamRun run = HellData.get(p.f_8924_)
                    .dreams.get(p.m_20148_());
            // A negative value means no gamemode is saved. disable resets it to -1.
            if (run != null && run.savedGameMode < 0)
            {
                run.savedGameMode = p.f_8941_.m_9290_()
                        .m_46392_();
                HellData.get(p.f_8924_).m_77762_();
            }
            p.m_143403_(GameType.CREATIVE);
        }
        // wasGhost is true when the player was a ghost before this call. Clients are told only
        // when that changes.
        boolean wasGhost = ghost ? !GHOSTS.add(p.m_20148_()) : GHOSTS.remove(p.m_20148_());
        p.m_6842_(ghost);
        refreshClient(p);
        if (wasGhost != ghost)
        {
            broadcastGhost(p.f_8924_, p.m_20148_(), ghost);
        }
    }

    public static void disable(ServerPlayer p)
    {
        // Give the player back the gamemode saved on enable.
        DreamRun run = HellData.get(p.f_8924_)
                .dreams.get(p.m_20148_());
        // This runs before the set check. A gamemode kept in the run is restored even if the
        // player is no longer in LUCID.
        if (run != null && run.savedGameMode >= 0)
        {
            p.m_143403_(GameType.m_46393_(run.savedGameMode));
            run.savedGameMode = -1;
            HellData.get(p.f_8924_).m_77762_();
        }
        boolean wasLucid = LUCID.remove(p.m_20148_());
        boolean wasGhost = GHOSTS.remove(p.m_20148_());
        // A player who was neither lucid nor a ghost gets no visibility change or resend.
        if (!wasLucid && !wasGhost)
        {
            return;
        }
        p.m_6842_(false);
        p.f_8924_.m_6846_().m_11289_(p);
        if (wasGhost)
        {
            broadcastGhost(p.f_8924_, p.m_20148_(), false);
        }
    }

    /** Re-sends the permission level entity event and the command tree to a lucid player. */
    public static void refreshClient(ServerPlayer p)
    {
        if (!isLucid(p))
        {
            return;
        }
        // The permission level sent is at least 2 and at most 4, giving events 24+2 to 24+4. For
        // example, a non-op gets 26 and level 4 gets 28.
        int level = Math.max(2, p.f_8924_.m_129944_(p.m_36316_()));
        p.f_8906_.m_9829_(new ClientboundEntityEventPacket(p, (byte) (24 + Math.min(4, level))));
        p.f_8924_.m_129892_().m_82095_(p);
    }

    private static void broadcastGhost(MinecraftServer server, UUID who, boolean ghost)
    {
        for (ServerPlayer other : server.m_6846_().m_11314_())
        {
            ChanceNetwork.toPlayer(other, new GhostPacket(who, ghost));
        }
    }

    /** Bring whoever's new up to date: which players are currently ghosts. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e)
    {
        if (!(e.getEntity() instanceof ServerPlayer p))
        {
            return;
        }
        // A newly joined client learns every current ghost.
        for (UUID g : GHOSTS)
        {
            ChanceNetwork.toPlayer(p, new GhostPacket(g, true));
        }
        // A player who isn't a ghost is made visible to everyone.
        if (!GHOSTS.contains(p.m_20148_()))
        {
            // This broadcasts to everyone, including the new player, so stale ghost state on other
            // clients is cleared.
            visible(p);
        }
    }

    /** Un-ghost (keeping invisibility from an invisibility effect), and tell every client
     *  to render you again. */
    public static void visible(ServerPlayer p)
    {
        GHOSTS.remove(p.m_20148_());
        // Visibility from an active invisibility effect is left in place.
        if (!p.m_21023_(MobEffects.f_19609_))
        {
            p.m_6842_(false);
        }
        broadcastGhost(p.f_8924_, p.m_20148_(), false);
    }

    /** Records advancements earned while lucid, or in a borrowed dream (except the mod's
     *  own), so they can be revoked later. */
    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent e)
    {
        if (!(e.getEntity() instanceof ServerPlayer p))
        {
            return;
        }
        Advancement adv = e.getAdvancement();
        if (!isLucid(p))
        {
            DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
            // Outside lucid mode, only advancements earned in a borrowed dream count, and those in
            // the "chance" namespace are excluded. While lucid, every advancement is recorded.
            if (run == null || !run.borrowed || adv.m_138327_().m_135827_().equals("chance"))
            {
                return;
            }
        }
        DREAMT.computeIfAbsent(p.m_20148_(), k -> new HashSet<>()).add(adv.m_138327_());
    }

    /**
     * Kept only in memory, and not cleared on logout. Entries go only when
     * forgetDreamtAdvancements runs.
     */
    private static final Map<UUID, Set<ResourceLocation>> DREAMT = new HashMap<>();

    /** Revokes every criterion of the advancements recorded for this player. */
    public static void forgetDreamtAdvancements(ServerPlayer p)
    {
        // Removing the entry means each recorded set is revoked only once.
        Set<ResourceLocation> ids = DREAMT.remove(p.m_20148_());
        if (ids == null)
        {
            return;
        }
        PlayerAdvancements pa = p.m_8960_();
        for (ResourceLocation id : ids)
        {
            Advancement adv = p.f_8924_.m_129889_().m_136041_(id);
            // An id that no longer resolves to an advancement is skipped.
            if (adv == null)
            {
                continue;
            }
            for (String c : pa.m_135996_(adv).m_8220_())
            {
                pa.m_135998_(adv, c);
            }
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer p && isLucid(p))
        {
            refreshClient(p);
        }
    }

    /** Drops the lucid and ghost state, and tells the other players the ghost is gone. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e)
    {
        LUCID.remove(e.getEntity().m_20148_());
        // Only a player who was a ghost causes a broadcast. The leaving player is not sent one.
        if (GHOSTS.remove(e.getEntity().m_20148_()) && e.getEntity() instanceof ServerPlayer p)
        {
            p.m_6842_(false);
            for (ServerPlayer other : p.f_8924_.m_6846_().m_11314_())
            {
                if (other != p)
                {
                    ChanceNetwork.toPlayer(other, new GhostPacket(p.m_20148_(), false));
                }
            }
        }
    }
}
