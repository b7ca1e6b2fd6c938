package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.SpectatePacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Players whose soul is held become ghosts: spectators that either hover above their soul, follow a
 * living friend (whose hotbar and open screens are mirrored to them), or stay locked onto an entity.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class Ghosts {

    /**
     * Key of the boolean flag kept under PERSISTED_NBT_TAG; onLogin reads it to bring a ghost back
     * after relogging.
     */
    private static final String TAG = "chance_ghost";
    /** Ghost → chosen friend (null: hovering alone above the soul). */
    private static final Map<UUID, UUID> WATCHING = new HashMap<>();
    /** Ghost → entity the camera is locked onto. */
    private static final Map<UUID, UUID> LOCKED = new HashMap<>();
    /** Players whose own inventory screen is open, so ghosts watching them can see it. */
    private static final Set<UUID> INVENTORY_OPEN = new HashSet<>();

    private Ghosts() {
    }

    /**
     * Ghost status is the presence of a WATCHING key, not its value, because a ghost hovering
     * alone is stored with a null friend. A null player is never a ghost.
     */
    public static boolean isGhost(@Nullable Player player) {
        return player != null && WATCHING.containsKey(player.m_20148_());
    }

    /** Turns a player into a ghost hovering above their soul. */
    static void become(MinecraftServer server, ServerPlayer player, Soul soul) {
        become(server, player, soul, null);
    }

    /** Turns a player into a ghost; with a lock the camera stays on that entity instead of the soul. */
    static void become(MinecraftServer server, ServerPlayer player, Soul soul, @Nullable Entity lock) {
        player.m_21219_();
        player.m_20095_();
        player.m_150109_().m_6211_();
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_20331_(false);
        player.m_143403_(GameType.SPECTATOR);
        // Only an unlocked ghost is placed above its soul here; a locked one stays put until the
        // tick loop moves it to the locked entity.
        if (lock == null) {
            ServerLevel level = server.m_129880_(soul.dim);
            if (level != null) {
                // just above the soul
                player.m_8999_(level, soul.pos.f_82479_, soul.pos.f_82480_ + 1.5, soul.pos.f_82481_,
                        player.m_146908_(), 20);
            }
        } else {
            // LOCKED is written directly because lock() refuses players without a WATCHING entry,
            // and that entry is only added below.
            LOCKED.put(player.m_20148_(), lock.m_20148_());
        }
        remember(player, true);
        // The null friend means nobody is chosen yet. On the next tick an unlocked ghost takes the
        // first friend by name, or hovers if there is none.
        WATCHING.put(player.m_20148_(), null);
        // push the cleared inventory to the client
        player.f_36095_.m_38946_();
    }

    /** Locks an existing ghost's camera onto an entity. */
    static void lock(ServerPlayer player, Entity e) {
        // Ignored for players who are not ghosts, so LOCKED never holds anyone missing from
        // WATCHING.
        if (WATCHING.containsKey(player.m_20148_())) {
            LOCKED.put(player.m_20148_(), e.m_20148_());
        }
    }

    /** Releases a ghost's camera lock. */
    static void unlock(ServerPlayer player) {
        // The camera is only reset when a lock really existed.
        if (LOCKED.remove(player.m_20148_()) != null) {
            player.m_9213_(player); // return the camera to the ghost itself
        }
    }

    /**
     * Clears both maps and the persisted flag, so onLogin will not restore the player as a ghost.
     */
    static void end(ServerPlayer player) {
        WATCHING.remove(player.m_20148_());
        LOCKED.remove(player.m_20148_());
        remember(player, false);
        player.m_9213_(player);
        ChanceNetwork.toPlayer(player, SpectatePacket.off());
    }

    /** Tracks whether a player's own inventory screen is open so ghosts following them can see it. */
    public static void inventoryOpen(ServerPlayer player, boolean open) {
        if (open) {
            INVENTORY_OPEN.add(player.m_20148_());
        } else {
            INVENTORY_OPEN.remove(player.m_20148_());
        }
    }

    /**
     * The sub-tag is written back after setting the flag, so the flag ends up under
     * PERSISTED_NBT_TAG whether or not that sub-tag was already attached.
     */
    private static void remember(ServerPlayer player, boolean ghost) {
        CompoundTag forge = player.getPersistentData();
        CompoundTag persisted = forge.m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128379_(TAG, ghost);
        forge.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    /** Who a ghost may follow: living, non-spectating, non-ghost players outside Lucid worlds, sorted by name. */
    private static List<ServerPlayer> friends(MinecraftServer server, ServerPlayer ghost) {
        List<ServerPlayer> out = new ArrayList<>();
        // Excludes the ghost itself, spectators, other ghosts and players in Lucid worlds, so
        // ghosts never follow each other.
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other == ghost || other.m_5833_() || !other.m_6084_() || WATCHING.containsKey(other.m_20148_())
                    || Chance.isLucidWorld(other.m_9236_().m_46472_())) {
                continue;
            }
            out.add(other);
        }
        // Case-insensitive, so "alice" and "Bob" sort as alice, Bob. This order drives cycling and
        // the default friend.
        out.sort(Comparator.comparing(f -> f.m_36316_().getName(), String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    /** Steps an unlocked ghost to the previous or next friend. */
    public static void cycle(ServerPlayer player, int dir) {
        // Locked ghosts cannot cycle; the lock has to be released first.
        if (!WATCHING.containsKey(player.m_20148_()) || LOCKED.containsKey(player.m_20148_())
                || player.m_20194_() == null) {
            return;
        }
        List<ServerPlayer> candidates = friends(player.m_20194_(), player);
        if (candidates.isEmpty()) {
            return;
        }
        UUID now = WATCHING.get(player.m_20148_());
        // If the current friend is no longer a candidate, index stays 0. Then +1 moves to the
        // second friend and -1 to the last.
        int index = 0;
        for (int k = 0; k < candidates.size(); k++) {
            if (candidates.get(k).m_20148_().equals(now)) {
                index = k;
            }
        }
        // floorMod wraps both ways. With 3 friends, index 0 and dir -1 give 2, and index 2 and dir
        // +1 give 0.
        ServerPlayer next = candidates.get(Math.floorMod(index + dir, candidates.size()));
        WATCHING.put(player.m_20148_(), next.m_20148_());
        follow(player, next);
    }

    /**
     * Moves the ghost into the target's level if needed; otherwise sets the spectator camera to the target.
     */
    private static void follow(ServerPlayer ghost, Entity target) {
        // After a level change this call only moves the ghost; the camera is set on a later tick,
        // once both share a level.
        if (ghost.m_9236_() != target.m_9236_()) {
            if (target.m_9236_() instanceof ServerLevel dest) {
                ghost.m_8999_(dest, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        target.m_146908_(), target.m_146909_());
            }
            return;
        }
        // The camera is set only when it changes, not on every tick.
        if (ghost.m_8954_() != target) {
            ghost.m_9213_(target);
        }
    }

    /** Keeps every ghost's camera on its locked entity, its friend, or its soul, and sends the view. */
    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || WATCHING.isEmpty()) {
            return;
        }
        MinecraftServer server = e.getServer();
        HellData data = HellData.get(server);
        int now = server.m_129921_();
        // Iterates over a copy because the loop body removes entries from WATCHING, directly and
        // through end().
        for (UUID id : new ArrayList<>(WATCHING.keySet())) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            // The player is offline, so there is no one to send the off packet to; the entries are
            // dropped quietly.
            if (p == null) {
                WATCHING.remove(id);
                LOCKED.remove(id);
                continue;
            }
            Soul soul = data.souls.get(id);
            if (soul == null || !p.m_5833_()) { // no soul left or no longer spectating
                end(p);
                continue;
            }
            UUID lockedDream = LOCKED.get(id);
            if (lockedDream != null) {
                Entity body = null;
                // The locked entity may be in any level, so every level is searched.
                for (ServerLevel level : server.m_129785_()) {
                    body = level.m_8791_(lockedDream);
                    if (body != null) {
                        break;
                    }
                }
                if (body != null && body.m_6084_()) {
                    follow(p, body);
                    // The bound packet goes out once every 10 ticks, not every tick.
                    if (now % 10 == 0) {
                        ChanceNetwork.toPlayer(p, SpectatePacket.bound(body.m_19879_()));
                    }
                    continue;
                }
                // a dead body releases the lock at once; a missing one only on a twenty-tick check
                if (body == null && now % 20 != 0) {
                    continue;
                }
                // After the release the ghost falls through to friend selection in the same tick.
                unlock(p);
            }
            List<ServerPlayer> friends = friends(server, p);
            // The chosen friend is kept only while still eligible; otherwise the first friend by
            // name replaces it.
            UUID chosen = WATCHING.get(id);
            ServerPlayer target = null;
            for (ServerPlayer f : friends) {
                if (f.m_20148_().equals(chosen)) {
                    target = f;
                }
            }
            if (target == null && !friends.isEmpty()) {
                target = friends.get(0); // default: the first friend by name
                WATCHING.put(id, target.m_20148_());
            }
            if (target == null) { // no one to watch: hover above the soul
                // Resetting to null means the next available friend is picked as a fresh default.
                WATCHING.put(id, null);
                if (p.m_8954_() != p) {
                    p.m_9213_(p);
                }
                ServerLevel level = server.m_129880_(soul.dim);
                // The ghost is pulled back only when it is in another level or has drifted past
                // the 36.0 threshold from the soul, so small movement is allowed.
                if (level != null && (p.m_9236_() != level
                        || p.m_20182_().m_82557_(soul.pos) > 36.0)) {
                    p.m_8999_(level, soul.pos.f_82479_, soul.pos.f_82480_ + 1.5, soul.pos.f_82481_,
                            p.m_146908_(), 20);
                }
                if (now % 10 == 0) {
                    // Empty view: -1 stands in for a friend's entity id, with no hotbar, screen or
                    // slots.
                    ChanceNetwork.toPlayer(p, new SpectatePacket(true, -1, false, List.of(),
                            ItemStack.f_41583_, 0, 0, 0, 0, 0, 0, 0, 0F, 0, "", List.of()));
                }
                continue;
            }
            follow(p, target);
            // The full view is heavier than the bound packet and is sent every 4 ticks.
            if (now % 4 == 0) {
                ChanceNetwork.toPlayer(p, view(target)); // mirror the friend's hotbar, stats and open screen
            }
        }
    }

    private static SpectatePacket view(ServerPlayer friend) {
        List<ItemStack> hotbar = new ArrayList<>(9);
        // Always 9 entries, slots 0 to 8, even when they are empty.
        for (int i = 0; i < 9; i++) {
            hotbar.add(friend.m_150109_().m_8020_(i).m_41777_());
        }
        int screen = 0;
        String menuId = "";
        List<SpectatePacket.SlotView> slots = List.of();
        var open = friend.f_36096_;
        // Screen code 2 for any menu other than f_36095_. It takes precedence over INVENTORY_OPEN;
        // 1 marks the own inventory; 0 means no screen.
        if (open != friend.f_36095_) {
            screen = 2;
            menuId = menuId(open);
            slots = slots(open);
        } else if (INVENTORY_OPEN.contains(friend.m_20148_())) {
            screen = 1;
            menuId = "inventory";
            slots = slots(friend.f_36095_);
        }
        return new SpectatePacket(true, friend.m_19879_(), false, hotbar,
                friend.m_21206_().m_41777_(), friend.m_150109_().f_35977_,
                friend.m_21223_(), friend.m_21233_(), friend.m_6103_(), friend.m_36324_().m_38702_(),
                friend.m_21230_(), friend.f_36078_, friend.f_36080_, screen, menuId, slots);
    }

    private static String menuId(net.minecraft.world.inventory.AbstractContainerMenu menu) {
        try {
            ResourceLocation id = BuiltInRegistries.f_256818_.m_7981_(menu.m_6772_());
            return id == null ? "unknown" : id.toString();
        } catch (UnsupportedOperationException custom) {
            return "unknown"; // a menu without a registered type
        }
    }

    /**
     * The result is capped at 256 entries. A 300-slot menu sends only its first 256.
     */
    private static List<SpectatePacket.SlotView> slots(net.minecraft.world.inventory.AbstractContainerMenu menu) {
        List<SpectatePacket.SlotView> out = new ArrayList<>(menu.f_38839_.size());
        for (Slot slot : menu.f_38839_) {
            if (out.size() >= 256) {
                break; // keeps the packet bounded for very large containers
            }
            out.add(new SpectatePacket.SlotView(slot.f_40220_, slot.f_40221_, slot.m_7993_().m_41777_()));
        }
        return out;
    }

    @SubscribeEvent
    public static void onLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent e) {
        // Nothing to restore unless the player was flagged as a ghost when they left.
        if (!(e.getEntity() instanceof ServerPlayer p) || p.m_20194_() == null) {
            return;
        }
        CompoundTag persisted = p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128471_(TAG)) {
            return;
        }
        Soul soul = HellData.get(p.m_20194_()).souls.get(p.m_20148_());
        // A ghost resumes unlocked, since LOCKED is not persisted. A stale flag (no soul, or no
        // longer spectating) is cleared instead.
        if (soul != null && p.m_5833_()) {
            WATCHING.put(p.m_20148_(), null); // resume as a ghost after relogging
        } else {
            remember(p, false);
        }
    }

    @SubscribeEvent
    public static void onLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent e) {
        // Only the in-memory state is dropped. The persisted flag stays so onLogin can restore the
        // ghost.
        WATCHING.remove(e.getEntity().m_20148_());
        LOCKED.remove(e.getEntity().m_20148_());
        INVENTORY_OPEN.remove(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent e) {
        // These static maps outlive a server in the same process, so they are cleared to keep
        // ghosts from leaking into the next world.
        WATCHING.clear();
        LOCKED.clear();
        INVENTORY_OPEN.clear();
    }
}
