// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Player state lives in plain fields here, and system chat is the only packet this class sends,
 * while Minecraft's server player also keeps the client's camera and open menus in step.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;                 // server
    public ServerGamePacketListenerImpl f_8906_;          // connection (set by PlayerList when the player logs in)
    public final ServerPlayerGameMode f_8941_;            // gameMode
    private final PlayerAdvancements advancements;
    private Entity camera;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0f, profile);
        BlockPos spawn = level.m_220360_();
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; }
    public PlayerAdvancements m_8960_() { return advancements; }
    public boolean m_143403_(GameType type) { return f_8941_.m_143473_(type); }
    private int lastTickedAt = -1;
    /** Keeps a player without a ticked connection going: ticks it unless the level already did this server tick. */
    public void m_8959_() { if (lastTickedAt != f_8924_.m_129921_()) m_8119_(); }

    // ---- packets and messages ----
    public void send(Packet<?> packet) { if (f_8906_ != null) f_8906_.m_9829_(packet); }
    @Override public void m_5661_(Component message, boolean actionBar) { m_240418_(message, actionBar); }
    public void m_240418_(Component message, boolean overlay) { send(new ClientboundSystemChatPacket(message, overlay)); }

    // ---- camera ----
    public Entity m_8954_() { return camera == null ? this : camera; }
    /**
     * Unlike Minecraft, which sends a set-camera packet and moves the player to the new camera
     * when it changes, this only swaps the field.
     */
    public void m_9213_(Entity e) { camera = e == null ? this : e; }

    // ---- teleporting ----
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        m_9213_(this);
        m_8127_();
        ServerLevel from = m_284548_();
        if (to == from) {
            if (f_8906_ != null) f_8906_.m_9774_(x, y, z, yRot, xRot); else m_7678_(x, y, z, yRot, xRot);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, to.m_46472_()))) return;
        if (m_5803_()) m_6145_(true, true);
        from.removeEntity(this);
        m_284535_(to);
        m_7678_(x, y, z, yRot, xRot);
        to.addEntity(this, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    // ---- sleeping in a bed ----
    /** Stand-in of startSleepInBed: lies down at the bed, or returns why not (null when asleep). */
    public BedSleepingProblem m_7720_(BlockPos bed) {
        if (m_5803_() || !m_6084_()) return BedSleepingProblem.OTHER_PROBLEM;
        if (!m_9236_().m_6042_().m_63956_()) return BedSleepingProblem.NOT_POSSIBLE_HERE;
        if (m_20275_(bed.m_123341_() + 0.5, bed.m_123342_(), bed.m_123343_() + 0.5) > 9.0) return BedSleepingProblem.TOO_FAR_AWAY;
        m_9158_(m_9236_().m_46472_(), bed, m_146908_(), false, true);
        m_21250_(bed);
        boolean ok = sleepTimeOk();
        m_21251_();
        if (!ok) {
            m_5661_(Component.m_237115_("block.minecraft.bed.no_sleep"), true);
            return BedSleepingProblem.NOT_POSSIBLE_NOW;
        }
        m_5802_(bed);
        m_284548_().m_8878_();
        return null;
    }

    // ---- respawn point ----
    public BlockPos m_8961_() { return respawnPosition; }
    public float m_8962_() { return respawnAngle; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public boolean m_8964_() { return respawnForced; }
    /**
     * The sendMessage flag is ignored in this stub, whereas Minecraft sends a set-spawn chat
     * message when it is true and the position differs from the stored one.
     */
    public void m_9158_(ResourceKey<Level> dim, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) { respawnDimension = Level.f_46428_; respawnPosition = null; respawnAngle = 0f; respawnForced = false; return; }
        respawnDimension = dim; respawnPosition = pos; respawnAngle = angle; respawnForced = forced;
    }

    // ---- experience ----
    public void m_9174_(int level) { f_36078_ = level; }

    // ---- menus ----
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        // Unlike Minecraft, no open-screen packet goes to the client for the new menu, so only the
        // server side knows it is open.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }
    @Override
    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // ---- respawn ----
    /** Takes over what survives a respawn from the old player (everything when keepEverything, as after the End). */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        if (keepEverything) {
            m_150109_().m_36035_(old.m_150109_().m_36026_(new net.minecraft.nbt.ListTag()));
            m_21153_(old.m_21223_());
            f_36078_ = old.f_36078_; f_36079_ = old.f_36079_; f_36080_ = old.f_36080_;
        }
        m_36327_().m_7797_(old.m_36327_().m_7927_());
        setGameTypeRaw(old.gameType());
        m_9158_(old.m_8963_(), old.m_8961_(), old.m_8962_(), old.m_8964_(), false);
        net.minecraft.nbt.CompoundTag data = old.getPersistentData();
        if (data.m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, data.m_128469_(PERSISTED_NBT_TAG).m_6426_());
    }

    // ---- death ----
    @Override
    protected void onDied(DamageSource source) {
        // Unlike Minecraft, the death message and the inventory drop here ignore the
        // showDeathMessages and keepInventory game rules, so both always happen, except that
        // spectators drop nothing.
        f_8924_.m_6846_().m_240416_(source.m_6157_(this), false);
        if (!m_5833_()) {
            for (int i = 0; i < m_150109_().m_6643_(); i++) {
                ItemStack s = m_150109_().m_8016_(i);
                if (!s.m_41619_()) m_7197_(s, true, false);
            }
        }
        m_6915_();
    }

    @Override
    public void m_8119_() {
        lastTickedAt = f_8924_.m_129921_();
        super.m_8119_();
        if (camera != null && camera != this && camera.m_213877_()) camera = this;
    }
}
