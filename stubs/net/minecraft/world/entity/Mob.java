// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected final LookControl f_21365_ = new LookControl(this);
    protected final MoveControl f_21342_ = new MoveControl(this);
    protected final JumpControl f_21343_ = new JumpControl(this);
    protected final PathNavigation f_21344_;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired, noAi, canPickUpLoot, aggressive, spawnCancelled;

    /**
     * Unlike Minecraft's Mob, no goal-registration hook runs here, and navigation is chosen by
     * type rather than by an overridable factory method.
     */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21344_ = this instanceof FlyingMob || this instanceof FlyingAnimal ? new FlyingPathNavigation(this, level) : new PathNavigation(this, level);
    }

    public LookControl m_21563_() { return f_21365_; }
    public MoveControl m_21566_() { return f_21342_; }
    public JumpControl m_21569_() { return f_21343_; }
    public PathNavigation m_21573_() { return f_21344_; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public void m_21530_() { persistenceRequired = true; }
    public void m_21557_(boolean b) { noAi = b; }
    public void m_21553_(boolean b) { canPickUpLoot = b; }
    public void m_21561_(boolean b) { aggressive = b; }
    public boolean isSpawnCancelled() { return spawnCancelled; }
    public void setSpawnCancelled(boolean b) { spawnCancelled = b; }
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Equipment and drop chances are not saved here, although Minecraft's Mob saves them.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("IsBaby", m_6162_());
    }
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        m_6863_(tag.m_128471_("IsBaby"));
    }
}
