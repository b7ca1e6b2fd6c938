// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay;
    private UUID thrower, target;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_(level.f_46441_.m_188501_() * 360f);
        item = stack;
    }

    @Override protected void m_8097_() {}
    public ItemStack m_32055_() { return item; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }
    public UUID m_19749_() { return thrower; }
    public void m_32060_() { pickupDelay = 10; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }
    public int m_32059_() { return age; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) { m_146870_(); return; }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // This stub has no motion, merging or Forge expire event, unlike Minecraft.
        if (!m_9236_().f_46443_ && ++age >= lifespan) m_146870_();
    }

    /** A player touches the item: it goes into the player's inventory when it may be picked up. */
    public void m_6123_(Player player) {
        // Unlike the real method, no cancellable Forge pickup event is posted first and no stats
        // are awarded.
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        if (target != null && !target.equals(player.m_20148_())) return;
        ItemStack copy = item.m_41777_();
        int before = item.m_41613_();
        if (!player.m_150109_().m_36054_(item)) return;
        copy.m_41764_(before - item.m_41613_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, this, copy));
        if (item.m_41619_()) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Health, owner and Forge's lifespan are not saved, unlike the real class.
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
