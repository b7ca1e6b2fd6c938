package com.sylavan.chance.game;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * A soul belonging to a player, shown in the world with its owner's name. Touching it hands it
 * to {@link SoulRescue}; it removes itself once SoulRescue no longer owns it. It is never saved
 * and cannot be hurt. On the client it is drawn as particles, louder when lost.
 */
public final class LostSoul extends Entity {
    /**
     * These values are synced so the client's name plate and particles can read owner, name, lost
     * state and count.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(LostSoul.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> NAME =
            SynchedEntityData.m_135353_(LostSoul.class, EntityDataSerializers.f_135030_);
    /** Whether it is lost - drawn with more particles. */
    private static final EntityDataAccessor<Boolean> LOST =
            SynchedEntityData.m_135353_(LostSoul.class, EntityDataSerializers.f_135035_);
    /** How many souls it stands for. Drawn bigger as it grows. */
    private static final EntityDataAccessor<Integer> SOULS =
            SynchedEntityData.m_135353_(LostSoul.class, EntityDataSerializers.f_135028_);

    private static final DustParticleOptions CYAN = new DustParticleOptions(
            new Vector3f(0.35F, 0.95F, 1.0F), 1.1F);
    private static final DustParticleOptions PALE = new DustParticleOptions(
            new Vector3f(0.8F, 1.0F, 1.0F), 0.7F);

    public LostSoul(EntityType<? extends LostSoul> type, Level level) {
        super(type, level);
        this.f_19794_ = true;      // passes through blocks
    }

    /**
     * Writes the owner and name to synced data so clients receive them with the entity.
     */
    void setup(UUID owner, String name) {
        this.f_19804_.m_135381_(OWNER, Optional.of(owner));
        this.f_19804_.m_135381_(NAME, name);
        // A name plate with the owner's name, always shown.
        this.m_6593_(Component.m_237113_(name));
        this.m_20340_(true);
    }

    void state(boolean lost, int souls) {
        if (this.f_19804_.m_135370_(LOST) != lost) this.f_19804_.m_135381_(LOST, lost);
        if (this.f_19804_.m_135370_(SOULS) != souls) this.f_19804_.m_135381_(SOULS, souls);
    }

    @Nullable
    public UUID owner() { return this.f_19804_.m_135370_(OWNER).orElse(null); }
    public String ownerName() { return this.f_19804_.m_135370_(NAME); }
    public boolean lost() { return this.f_19804_.m_135370_(LOST); }

    /** The effect size for a soul count: 0 for none, then one step per two souls. */
    public static int tier(int souls) { return souls <= 0 ? 0 : 1 + (souls - 1) / 2; }

    @Override
    protected void m_8097_() {
        // Defaults: no owner, empty name, not lost, one soul (tier 1).
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(NAME, "");
        this.f_19804_.m_135372_(LOST, false);
        this.f_19804_.m_135372_(SOULS, 1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client only draws. The removal check runs only on the server.
        if (m_9236_().f_46443_) {
            particles();
            return;
        }
        // Once SoulRescue no longer owns it, remove it (checked once a second).
        if (f_19797_ % 20 == 0 && !SoulRescue.owns(this)) m_146870_();
    }

    /** Client-side effect: rising specks, orbiting dust pairs, and when lost a ground ring and
     *  stray particles, all growing with the tier. */
    private void particles() {
        // Skip when no player is within 64 blocks.
        if (m_9236_().m_45930_(this, 64.0D) == null) return;
        // Tier from the soul count: 1–2 souls give 1, 3–4 give 2, 5 gives 3.
        int tier = tier(this.f_19804_.m_135370_(SOULS));
        boolean lost = lost();
        // A per-entity offset, so souls side by side don't orbit in step.
        float t = f_19797_ + (this.hashCode() % 100);
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        RandomSource r = m_9236_().f_46441_;

        // --- Rising specks around the body ---
        int n = lost ? 2 + tier * 2 : 1;
        // One speck per tick when not lost. When lost it is 2 + 2·tier, so tier 2 gives 6.
        for (int i = 0; i < n; i++) {
            double h = r.m_188500_() * 1.8;
            // The radius is tight above 1.45, widest between 0.75 and 1.45, and tightest below.
            double w = h > 1.45 ? 0.18 : (h > 0.75 ? 0.28 : 0.16);
            double a = r.m_188500_() * Math.PI * 2;
            m_9236_().m_7106_(ParticleTypes.f_123745_, x + Math.cos(a) * w, y + h, z + Math.sin(a) * w,
                    0, 0.01 + r.m_188500_() * 0.02, 0);
        }

        // --- Orbiting dust pairs: one when not lost, more with the tier when lost ---
        for (int s = 0; s < Math.max(1, tier) * (lost ? 1 : 0) + 1; s++) {
            // Not lost: one pair (s = 0). Lost: max(1, tier) + 1 pairs, so tier 3 gives 4 pairs,
            // each 0.3 further out.
            double rad = 0.55 + s * 0.3;
            // Later pairs spin faster, and their start angles are spread a full turn divided by
            // tier + 1.
            double a = t * (0.18 + s * 0.05) + s * (Math.PI * 2 / Math.max(1, tier + 1));
            // The height climbs and wraps within 0 to 2.4 blocks.
            double h = (t * 0.05 + s * 0.4) % 2.4;
            // Each pair is two points on opposite sides of the soul.
            m_9236_().m_7106_(s % 2 == 0 ? CYAN : PALE, x + Math.cos(a) * rad, y + h, z + Math.sin(a) * rad,
                    0, 0, 0);
            m_9236_().m_7106_(s % 2 == 0 ? CYAN : PALE, x - Math.cos(a) * rad, y + h, z - Math.sin(a) * rad,
                    0, 0, 0);
        }

        // --- A ring at its feet every other tick, when it is LOST ---
        if (lost && f_19797_ % 2 == 0) {
            // The ring grows with the tier.
            int points = 6 + tier * 4;
            // Tier 2 gives 14 points on a 1.4-block radius.
            double rad = 0.9 + tier * 0.25;
            for (int i = 0; i < points; i++) {
                double a = (i * Math.PI * 2 / points) + t * 0.04;
                m_9236_().m_7106_(ParticleTypes.f_123746_, x + Math.cos(a) * rad, y + 0.05, z + Math.sin(a) * rad, 0, 0.015, 0);
            }
        }
        // The chance is 1 in (6 − tier): tier 1 gives 1 in 5, and tier 5 or more gives one every
        // tick. The max keeps the bound at least 1.
        if (lost && r.m_188503_(Math.max(1, 6 - tier)) == 0) {
            double a = r.m_188500_() * Math.PI * 2;
            // The distance runs from 1 to 2.5 + tier blocks out.
            double d = 1.0 + r.m_188500_() * (1.5 + tier);
            m_9236_().m_7106_(ParticleTypes.f_123746_, x + Math.cos(a) * d, y + 0.1, z + Math.sin(a) * d, 0, 0.05 + r.m_188500_() * 0.05, 0);
        }
        // From tier 2 on, motes drift up out of it, more often the higher the tier.
        if (lost && tier >= 2 && f_19797_ % Mth.m_14045_(12 - tier * 2, 2, 12) == 0) {
            // The interval is clamp(12 − 2·tier, 2, 12) ticks: tier 2 gives every 8 ticks, tier 5
            // or more every 2.
            m_9236_().m_7106_(ParticleTypes.f_235898_, x + (r.m_188500_() - 0.5), y + 1.0 + r.m_188500_(),
                    z + (r.m_188500_() - 0.5), 0, 0.06, 0);
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The off hand passes, so one click touches the soul once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client just reports success; SoulRescue is told only on the server.
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) SoulRescue.touched(sp, this);
        return InteractionResult.CONSUME;
    }

    /**
     * Never takes damage.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Can be aimed at, and so interacted with, until removed.
     */
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_142391_() { return false; }
    /**
     * The distance is squared: 16384 = 128², so it is drawn up to 128 blocks away.
     */
    @Override public boolean m_6783_(double distance) { return distance < 16384.0D; }
    /**
     * Nothing is read or written; its state comes only from setup and state.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
