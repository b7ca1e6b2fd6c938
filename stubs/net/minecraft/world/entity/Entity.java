// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean m_146965_() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    public final SynchedEntityData f_19804_;
    private final RandomSource random = RandomSource.m_216327_();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private boolean invulnerable, silent, noGravity, invisible, customNameVisible, shiftKeyDown;
    private Component customName;
    private int remainingFireTicks, airSupply = 300;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private final Set<String> tags = new HashSet<>();

    public boolean f_19794_;      // noPhysics
    public int f_19797_;          // tickCount
    public float f_19789_;        // fallDistance
    public boolean f_19864_;      // hurtMarked
    public float f_19859_, f_19860_;              // yRotO, xRotO
    public double f_19790_, f_19791_, f_19792_;  // xOld, yOld, zOld
    public double f_19854_, f_19855_, f_19856_;  // xo, yo, zo

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity ----
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public String m_20149_() { return uuid.toString(); }
    public Level m_9236_() { return level; }
    public void m_284535_(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public RandomSource m_217043_() { return random; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position and rotation ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public int m_146904_() { return (int) Math.floor(y); }
    public float m_20192_() { return type.eyeHeight(); }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20299_(float partial) { return m_20318_(partial).m_82520_(0, m_20192_(), 0); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial, f_19856_ + (z - f_19856_) * partial);
    }
    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public float m_6080_() { return yRot; }
    public Vec3 m_20154_() {
        double f = Math.toRadians(xRot), g = Math.toRadians(-yRot);
        return new Vec3(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }
    /**
     * Unlike Entity, placing also resets onGround from the block under the feet and puts each
     * passenger directly on top of this entity's height. The real class leaves both to movement
     * and rider positioning.
     */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        updateOnGround();
        for (Entity p : passengers) p.m_6034_(x, y + m_20206_(), z);
    }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot; this.xRot = xRot;
        resetOld();
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    /** The previous-tick position and rotation become the current ones. */
    private void resetOld() {
        f_19790_ = f_19854_ = x; f_19791_ = f_19855_ = y; f_19792_ = f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); }
    public boolean m_20096_() { return onGround; }
    /** Stand-in of the host's collision: on the ground while a block with a collision shape lies just under the feet
     *  (a passenger does not move itself and keeps what it had). */
    private void updateOnGround() {
        if (level == null || f_19794_ || vehicle != null) return;
        BlockPos under = BlockPos.m_274561_(x, y - 0.2, z);
        onGround = !level.m_8055_(under).m_60812_(level, under).m_83281_();
    }
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- flags ----
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean b) { invulnerable = b; }
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean b) { silent = b; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean b) { invisible = b; }
    public boolean m_6144_() { return shiftKeyDown; }
    public boolean m_5825_() { return type.m_20672_(); }
    public boolean m_20069_() { return level != null && level.m_6425_(m_20183_()).isWater(); }
    public boolean m_20077_() { return level != null && level.m_6425_(m_20183_()).isLava(); }
    /**
     * Unlike Entity, fire protection does not shorten the time, and a fire-immune entity is never
     * set burning.
     */
    public void m_20254_(int seconds) { if (!m_5825_()) remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void m_20095_() { remainingFireTicks = 0; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }
    private int ticksFrozen;
    public void m_146917_(int ticks) { ticksFrozen = ticks; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_142391_() { return true; }
    public boolean m_6783_(double distSqr) { return true; }
    public boolean m_5833_() { return false; }

    // ---- name ----
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }
    public void m_6593_(Component name) { customName = name; }
    public void m_20340_(boolean b) { customNameVisible = b; }
    public String m_6302_() { return m_20149_(); }

    // ---- life ----
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Unlike Entity, no level callback is told of the removal, and the vehicle is left for
        // every reason, not only for destroying ones.
        m_20153_();
        if (vehicle != null) m_8127_();
        if (reason.m_146965_()) invalidateCaps();
    }
    public void m_146870_() { m_142467_(RemovalReason.DISCARDED); }
    public void m_6074_() { m_142467_(RemovalReason.KILLED); }
    /**
     * Unlike Entity, hurtMarked is not set before returning false.
     */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6673_(DamageSource source) {
        // Unlike Entity, damage from a creative-mode player does not get through invulnerability.
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }
    public void invalidateCaps() {}
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult m_7111_(Player player, Vec3 at, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_7313_(Entity attacker) { return false; }
    public boolean m_6097_() { return true; }

    public void m_8119_() { m_6075_(); }
    /**
     * Unlike Entity, whose level saves the old position and counts tickCount before calling tick,
     * this does both itself. Burning only counts down and deals no fire damage.
     */
    public void m_6075_() {
        resetOld();
        f_19797_++;
        updateOnGround();
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // ---- riding ----
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20201_() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public Stream<Entity> m_20199_() { return passengers.stream().flatMap(p -> Stream.concat(Stream.of(p), p.m_20199_())); }
    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored. Unlike Entity, nothing checks whether the vehicle accepts
        // passengers or is already riding this entity.
        if (vehicle == this || vehicle == this.vehicle) return false;
        if (this.vehicle != null) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.x, vehicle.y + vehicle.m_20206_(), vehicle.z);
        return true;
    }
    public boolean m_20329_(Entity vehicle) { return m_7998_(vehicle, false); }
    public void m_8127_() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }
    public void m_20153_() { for (Entity p : List.copyOf(passengers)) p.m_8127_(); }

    // ---- saving ----
    public boolean m_20223_(CompoundTag tag) {
        // Unlike Entity, every removed entity is refused, whereas the real class still saves one
        // unloaded to its chunk.
        if (m_213877_() || !m_142391_() || type.id() == null) return false;
        tag.m_128359_("id", type.id());
        m_20240_(tag);
        return true;
    }
    public CompoundTag m_20240_(CompoundTag tag) {
        // Unlike Entity, position, motion and rotation are separate keys rather than lists, the
        // custom name is plain text rather than JSON, and tags are one newline-joined string. Air
        // and frozen ticks are not saved.
        tag.m_128347_("PosX", x); tag.m_128347_("PosY", y); tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("NoGravity", noGravity);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        tag.m_128359_("Tags", String.join("\n", tags));
        m_7380_(tag);
        if (!passengers.isEmpty()) {
            ListTag ps = new ListTag();
            for (Entity p : passengers) {
                CompoundTag pt = new CompoundTag();
                if (p.m_20223_(pt)) ps.add(pt);
            }
            if (!ps.isEmpty()) tag.m_128365_("Passengers", ps);
        }
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        // Unlike Entity, a motion component above 10 is kept rather than zeroed.
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw"); xRot = tag.m_128457_("Pitch");
        resetOld();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        tags.clear();
        for (String s : tag.m_128461_("Tags").split("\n")) if (!s.isEmpty()) tags.add(s);
        m_7378_(tag);
    }

    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }
}
