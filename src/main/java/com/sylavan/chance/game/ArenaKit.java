package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.dream.DreamRun;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** PvP-arena consumables and the round's gear/arrow caps. */
@Mod.EventBusSubscriber(modid = "chance")
public final class ArenaKit {
    private ArenaKit() {}

    static final String KEEP = "chance_keep";

    /**
     * Holds only pots placed by placePots. A pot block from anywhere else never heals.
     */
    private static final Set<Long> POTS = ConcurrentHashMap.newKeySet();

    public static final int OWN_GEAR_LEVEL = 4;

    /** Tags a stack so it survives the end-of-round strip. */
    public static ItemStack keep(ItemStack stack) {
        if (!stack.m_41619_()) stack.m_41784_().m_128379_(KEEP, true);
        return stack;
    }

    /** End of arena round: clear every untagged item and trim untagged
     *  arrows to at most arrowsGiven in total. */
    public static void endOfRound(ServerPlayer p, int arrowsGiven) {
        Inventory inv = p.m_150109_();
        int arrows = 0; // arrows you carry into the next round
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // Empty stacks and tagged arrows are skipped. Tagged arrows survive and do not count
            // toward the arrow cap.
            if (s.m_41619_() || s.m_150930_(Items.f_42412_)
                && s.m_41783_() != null && s.m_41783_().m_128471_(KEEP)) continue;
            if (s.m_150930_(Items.f_42412_)) {
                // The cap is shared across stacks. With arrowsGiven 16 and two untagged stacks of
                // 10, the first keeps 10, the second is cut to 6, and any later stack is cut to 0.
                // max(0, …) keeps the size non-negative.
                int allowed = Math.max(0, arrowsGiven - arrows);
                if (s.m_41613_() > allowed) s.m_41764_(allowed);
                arrows += s.m_41613_();
                // A stack trimmed to zero is replaced with the empty stack.
                if (s.m_41619_()) inv.m_6836_(i, ItemStack.f_41583_);
            } else if (s.m_41783_() == null || !s.m_41783_().m_128471_(KEEP)) {
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        // and the cursor slot
        ItemStack carried = p.f_36096_.m_142621_();
        if (!carried.m_41619_() && (carried.m_41783_() == null
            || !carried.m_41783_().m_128471_(KEEP))) {
            p.f_36096_.m_142503_(ItemStack.f_41583_);
        }
        p.f_36095_.m_38946_();
        p.f_36096_.m_38946_();
    }

    /** Snapshot of the allowed hotbar and the armor, armor without its enchants. */
    public record Own(List<ItemStack> hotbar,
                      Map<EquipmentSlot, ItemStack> armor) {}

    public static Own own(ServerPlayer p) {
        List<ItemStack> bar = new ArrayList<>();
        // The list always has nine entries, disallowed slots as empty, because wear copies exactly
        // nine.
        for (int i = 0; i < 9; i++) {
            ItemStack s = p.m_150109_().f_35974_.get(i);
            // Allowed stacks are copied and tagged, so the snapshot survives endOfRound.
            bar.add(allowedDown(s) ? keep(s.m_41777_()) : ItemStack.f_41583_);
        }
        Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : new EquipmentSlot[]
            {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack s = p.m_6844_(slot);
            if (s.m_41619_()) continue;
            ItemStack c = s.m_41777_(); c.m_41749_("Enchantments"); // enchants don't carry over
            armor.put(slot, keep(c));
        }
        return new Own(bar, armor);
    }

    /** Which hotbar stacks may come along. */
    private static boolean allowedDown(ItemStack s) {
        if (s.m_41619_()) return false;
        if (s.m_150930_(Items.f_42747_)) return false;
        if (s.m_41720_() instanceof BucketItem) return false;
        // no totems, and nothing that holds other items
        if (s.m_41720_() instanceof HellTotemItem) return false;
        return !HellTotemItem.holdsItems(s);
    }

    /** Restores the snapshot and puts the weapon on the hotbar, selected. */
    public static void wear(ServerPlayer p, Own own, ItemStack weapon) {
        Inventory inv = p.m_150109_();
        for (int i = 0; i < 9; i++) inv.f_35974_.set(i, own.hotbar().get(i));
        own.armor().forEach(p::m_8061_);
        // last hotbar slot already holding the same item
        int at = -1;
        for (int i = 0; i < 9 && !weapon.m_41619_(); i++) {
            if (ItemStack.m_41656_(inv.f_35974_.get(i), weapon)) at = i;
        }
        if (at >= 0) {
            inv.f_35974_.set(at, weapon); // replaces the matching item
        } else if (!weapon.m_41619_()) { // first empty hotbar slot
            for (int i = 0; i < 9 && at < 0; i++) {
                if (inv.f_35974_.get(i).m_41619_()) at = i;
            }
            // A full hotbar frees slot 0. Its stack moves into the inventory, or is dropped when
            // there is no room.
            if (at < 0) { // all nine full: move slot 0 into the inventory
                at = 0;
                ItemStack moved = inv.f_35974_.get(0);
                inv.f_35974_.set(0, ItemStack.f_41583_);
                if (!inv.m_36054_(moved)) p.m_36176_(moved, false);
            }
            inv.f_35974_.set(at, weapon);
        }
        // An empty weapon with no match leaves at at -1, so slot 0 gets selected.
        inv.f_35977_ = Math.max(0, at); // select the weapon
        p.f_36095_.m_38946_();
    }

    /** Tagged shield, into the offhand if free, else the bag. */
    public static void giveShield(ServerPlayer p) { giveShield(p, false); }

    public static void giveShield(ServerPlayer p, boolean unbreaking) {
        ItemStack shield = keep(new ItemStack(Items.f_42740_));
        if (unbreaking)
            shield.m_41663_(Enchantments.f_44986_, 1);
        if (p.m_6844_(EquipmentSlot.OFFHAND).m_41619_()) {
            p.m_8061_(EquipmentSlot.OFFHAND, shield);
        } else if (!p.m_150109_().m_36054_(shield)) {
            p.m_36176_(shield, false);
        }
        p.f_36095_.m_38946_();
    }

    // pots -------------------------------------------------------------------

    /** Scatters 2 to 6 healing pots on the arena floor. */
    public static void placePots(ServerLevel level,
                                 BlockPos c,
                                 RandomSource r) {
        placePots(level, c, r, 2, 6); // arena default
    }

    /** Scatters min to max healing pots on the arena floor, away from the spawn. */
    public static void placePots(ServerLevel level,
                                 BlockPos c,
                                 RandomSource r, int min, int max) {
        clearPots(level, c); // drop the previous scatter
        // With 2 and 6 the roll is 0 to 4, so 2 to 6 pots. If max is below min, the bound is 1 and
        // exactly min pots are placed.
        int count = min + r.m_188503_(Math.max(1, max - min + 1));
        Vec3 spawn = ArenaLayout.playerSpawn(c);
        int placed = 0;
        // After 60 attempts the loop stops even when fewer than count pots were placed.
        for (int attempt = 0; attempt < 60 && placed < count; attempt++) {
            // Offsets run from -16 to 16 on each axis.
            int dx = r.m_188503_(33) - 16, dz = r.m_188503_(33) - 16;
            if (ArenaLayout.radius(
                ArenaLayout.fold(dx),
                ArenaLayout.fold(dz)) > 16.5) continue; // floor only
            BlockPos pos = new BlockPos(
                c.m_123341_() + dx, 65, c.m_123343_() + dz);
            double sx = pos.m_123341_() + 0.5 - spawn.f_82479_, sz = pos.m_123343_() + 0.5 - spawn.f_82481_;
            // 9 is 3 squared, so no pot lands within 3 blocks horizontally of the spawn.
            if (sx * sx + sz * sz < 9) continue; // not next to the spawn
            // The pot spot must be air with a non-air block below.
            if (!level.m_8055_(pos).m_60795_()
                || level.m_8055_(pos.m_7495_()).m_60795_()) continue;
            level.m_7731_(pos, Blocks.f_271197_.m_49966_(), 3);
            POTS.add(key(level, pos)); // only these pots heal
            level.m_8767_(ParticleTypes.f_123750_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 3, 0.2, 0.1, 0.2, 0);
            placed++;
        }
    }

    public static void clearPots(ServerLevel level,
                                 BlockPos c) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // The cleared square, -20 to 19, covers the whole -16 to 16 scatter. Keys are dropped even
        // where the block is already gone.
        for (int dx = -20; dx < 20; dx++) {
            for (int dz = -20; dz < 20; dz++) {
                m.m_122178_(c.m_123341_() + dx, 65, c.m_123343_() + dz);
                if (level.m_8055_(m).m_60713_(Blocks.f_271197_)) {
                    level.m_7731_(m, Blocks.f_50016_.m_49966_(), 3);
                }
                POTS.remove(key(level, m));
            }
        }
    }

    /** POTS is per-world: mixing dimensions in one key could leak a heal
     *  across identical coordinates in two arena worlds. */
    private static long key(ServerLevel level, BlockPos pos) {
        return pos.m_121878_() ^ ((long) level.m_46472_().m_135782_().hashCode() << 1);
    }

    /** Punching one of our pots: smash it, heal by the configured amount,
     *  +1 saturation (capped at the food level), with sound and particles. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHit(PlayerInteractEvent.LeftClickBlock e) {
        if (!(e.getLevel() instanceof ServerLevel level)
            || !Chance.isArenaWorld(level.m_46472_())) return;
        if (!(e.getEntity() instanceof ServerPlayer p) || e.getHand() != InteractionHand.MAIN_HAND) return;
        BlockPos pos = e.getPos();
        if (!level.m_8055_(pos).m_60713_(Blocks.f_271197_)
            || !POTS.remove(key(level, pos))) return;
        // Cancelling keeps the normal block-hit handling from running on a pot that is about to be
        // replaced with air.
        e.setCanceled(true);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        float heal = ChanceConfig.POT_HEAL.get().floatValue();
        p.m_5634_(heal);
        // The pot use is recorded only when the player is in a dream run.
        DreamRun dreaming = // marks the dream run as having used a pot
            HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        if (dreaming != null) dreaming.potUsed = true;
        FoodData food = p.m_36324_();
        food.m_38717_(Math.min(food.m_38722_() + 1.0F, food.m_38702_()));
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 0.5, z = pos.m_123343_() + 0.5;
        level.m_6263_(null, x, y, z, SoundEvents.f_271369_,
            SoundSource.BLOCKS, 1.0F, 1.0F);
        level.m_6263_(null, x, y, z, SoundEvents.f_12436_,
            SoundSource.BLOCKS, 0.8F, 1.2F); // heal crunch
        level.m_8767_(ParticleTypes.f_123750_,
            x, y + 0.6, z, 6, 0.4, 0.3, 0.4, 0.05);
        level.m_8767_(ParticleTypes.f_123751_,
            x, y, z, 30, 0.4, 0.4, 0.4, 0.1);
        level.m_8767_(new BlockParticleOption(
            ParticleTypes.f_123794_,
            Blocks.f_271197_.m_49966_()),
            x, y, z, 30, 0.3, 0.3, 0.3, 0.1);
    }
}
