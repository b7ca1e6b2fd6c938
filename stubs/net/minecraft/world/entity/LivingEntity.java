// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    private float absorption;
    private boolean dead;
    private BlockPos sleepingPos;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private int arrowCount, stingerCount;
    private DamageSource lastDamageSource;
    private LivingEntity lastHurtByMob;
    private boolean baby;

    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;   // swingingArm
    public boolean f_20911_;                                       // swinging
    public int f_20916_, f_20917_;                                 // hurtTime, hurtDuration
    public int f_20919_;                                           // deathTime
    public float f_20883_, f_20884_, f_20885_, f_20886_;           // yBodyRot, yBodyRotO, yHeadRot, yHeadRotO

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /**
     * Empty here; the public class defines its synced data, health among it, which this stub keeps
     * in plain fields instead.
     */
    @Override protected void m_8097_() {}

    // ---- attributes ----
    protected double defaultAttribute(Attribute a) {
        if (a == Attributes.f_22276_) return m_6095_().maxHealth();
        return a.m_22082_();
    }
    public AttributeInstance m_21051_(Attribute a) {
        // Any attribute is made on first request here with a default value, while the public class
        // gives null for an attribute the entity's type was not given.
        return attributes.computeIfAbsent(a, k -> new AttributeInstance(k, defaultAttribute(k), i -> onAttributeChanged(i)));
    }
    protected void onAttributeChanged(AttributeInstance i) {
        if (i.m_22099_() == Attributes.f_22276_ && health > m_21233_()) health = m_21233_();
    }
    public double m_21133_(Attribute a) { return m_21051_(a).m_22135_(); }

    // ---- health ----
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0f, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float m_6103_() { return absorption; }
    public void m_7911_(float a) { absorption = Math.max(0f, a); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public boolean m_21224_() { return health <= 0f; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0f; }
    public void m_5634_(float amount) {
        LivingHealEvent e = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(e)) return;
        if (e.getAmount() > 0 && health > 0) m_21153_(health + e.getAmount());
    }
    public void m_21317_(int n) { arrowCount = n; }
    public void m_21321_(int n) { stingerCount = n; }
    public boolean m_6162_() { return baby; }
    public void m_6863_(boolean b) { baby = b; }
    public MobType m_6336_() { return m_6095_().mobType(); }
    public Brain<?> m_6274_() { return brain; }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public void m_6672_(InteractionHand hand) {
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || m_6117_()) return;
        useItem = s;
        useHand = hand;
        useItemRemaining = s.m_41779_();
    }
    private InteractionHand useHand = InteractionHand.MAIN_HAND;
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    /**
     * Always RIGHT here; the public Mob gives LEFT for a left-handed mob.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /**
     * Always 0 here; the public class interpolates the swing progress with the partial tick.
     */
    public float m_21324_(float partial) { return 0f; }
    public void m_6674_(InteractionHand hand) { f_20912_ = hand; f_20911_ = true; }
    /**
     * The update flag is ignored here; in the public class it makes the server send the swing to
     * clients.
     */
    public void m_21011_(InteractionHand hand, boolean update) { m_6674_(hand); }
    public float m_6080_() { return f_20885_; }
    public void m_5616_(float rot) { f_20885_ = rot; }
    public void m_5618_(float rot) { f_20883_ = rot; }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }

    // ---- effects ----
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public boolean m_7301_(MobEffectInstance inst) {
        return allowed(new MobEffectEvent.Applicable(this, inst), () -> m_6336_() != MobType.f_21641_
                || inst.m_19544_() != MobEffects.f_19605_ && inst.m_19544_() != MobEffects.f_19614_);
    }
    /** Posts an event that may allow or deny; on DEFAULT the host's own rule decides. */
    protected static boolean allowed(Event ev, BooleanSupplier hostRule) {
        MinecraftForge.EVENT_BUS.post(ev);
        return ev.getResult() == Event.Result.DEFAULT ? hostRule.getAsBoolean() : ev.getResult() == Event.Result.ALLOW;
    }
    public boolean m_7292_(MobEffectInstance inst) { return m_147207_(inst, null); }
    public boolean m_147207_(MobEffectInstance inst, Entity source) {
        if (!m_7301_(inst)) return false;
        MobEffectInstance old = effects.get(inst.m_19544_());
        if (old == null) {
            MobEffectInstance copy = new MobEffectInstance(inst);
            effects.put(inst.m_19544_(), copy);
            inst.m_19544_().m_6385_(this, copy.m_19564_());
            return true;
        }
        if (old.m_19558_(inst)) {
            old.m_19544_().m_6386_(this, old.m_19564_());
            old.m_19544_().m_6385_(this, old.m_19564_());
            return true;
        }
        return false;
    }
    public MobEffectInstance m_6234_(MobEffect e) {
        MobEffectInstance old = effects.remove(e);
        if (old != null) e.m_6386_(this, old.m_19564_());
        return old;
    }
    public boolean m_21195_(MobEffect e) { return m_6234_(e) != null; }
    public boolean m_21219_() {
        if (effects.isEmpty()) return false;
        for (MobEffect e : new ArrayList<>(effects.keySet())) m_6234_(e);
        return true;
    }
    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (!inst.m_19552_(this)) m_6234_(inst.m_19544_());
        }
    }

    // ---- equipment ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(slotOf(hand)); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(slotOf(hand), stack); }
    private static EquipmentSlot slotOf(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    // ---- sleeping ----
    public Optional<BlockPos> m_21257_() { return Optional.ofNullable(sleepingPos); }
    public void m_21250_(BlockPos pos) { sleepingPos = pos; }
    public void m_21251_() { sleepingPos = null; }
    public boolean m_5803_() { return sleepingPos != null; }
    /**
     * No sleeping pose is set and the bed is not marked occupied here, both of which the public
     * class does.
     */
    public void m_5802_(BlockPos pos) {
        if (m_20159_()) m_8127_();
        sleepingPos = pos;
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }
    /**
     * Only the position is cleared here; the public class also resets the pose and frees the bed.
     */
    public void m_5796_() { sleepingPos = null; }
    private boolean bedStillThere() {
        return allowed(new net.minecraftforge.event.entity.player.SleepingLocationCheckEvent(this, sleepingPos),
                () -> m_9236_().m_8055_(sleepingPos).m_60734_() instanceof net.minecraft.world.level.block.BedBlock);
    }

    // ---- damage ----
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_21224_()) return false;
        if (m_5803_()) m_5796_();
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0) return false;
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        LivingDamageEvent dmg = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(dmg)) return false;
        amount = dmg.getAmount();
        lastDamageSource = source;
        if (source.m_7639_() instanceof LivingEntity le) lastHurtByMob = le;
        f_20916_ = f_20917_ = 10;
        f_19864_ = true;
        if (amount > 0) m_21153_(health - amount);
        if (m_21224_() && !totemSaves(source)) m_6667_(source);
        return true;
    }

    private boolean totemSaves(DamageSource source) {
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = m_21120_(hand);
            if (s.m_150930_(Items.f_42747_)) {
                s.m_41774_(1);
                m_21153_(1f);
                m_21219_();
                m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
                m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
                m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));
                return true;
            }
        }
        return false;
    }

    /**
     * No loot or experience is dropped and no kill credit is given here, unlike the public class.
     */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        sleepingPos = null;
        onDied(source);
    }
    /** Stand-in hook after a death went through. */
    protected void onDied(DamageSource source) {}

    @Override
    public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        f_20911_ = false;
        if (m_9236_() != null && !m_9236_().f_46443_) tickEffects();
        if (m_6117_() && --useItemRemaining <= 0) {
            ItemStack done = useItem.m_41671_(m_9236_(), this);
            m_5810_();
            m_21008_(useHand, done);
        }
        if (m_5803_() && m_9236_() != null && !m_9236_().f_46443_ && !bedStillThere()) m_5796_();
        if (m_21224_()) m_6153_();
    }
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !(this instanceof Player) && !m_213877_()) m_142467_(RemovalReason.KILLED);
    }

    // ---- saving ----
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        CompoundTag eq = new CompoundTag();
        for (EquipmentSlot s : EquipmentSlot.values()) {
            ItemStack st = m_6844_(s);
            if (!st.m_41619_()) eq.m_128365_(s.m_20751_(), st.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Equipment", eq);
        net.minecraft.nbt.ListTag fx = new net.minecraft.nbt.ListTag();
        for (MobEffectInstance i : effects.values()) fx.add(i.m_19555_(new CompoundTag()));
        tag.m_128365_("ActiveEffects", fx);
    }
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        absorption = tag.m_128457_("AbsorptionAmount");
        CompoundTag eq = tag.m_128469_("Equipment");
        for (EquipmentSlot s : EquipmentSlot.values())
            if (eq.m_128441_(s.m_20751_())) m_8061_(s, ItemStack.m_41712_(eq.m_128469_(s.m_20751_())));
        net.minecraft.nbt.ListTag fx = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < fx.size(); i++) {
            MobEffectInstance inst = MobEffectInstance.m_19560_(fx.m_128728_(i));
            if (inst != null) { effects.put(inst.m_19544_(), inst); inst.m_19544_().m_6385_(this, inst.m_19564_()); }
        }
    }
}
