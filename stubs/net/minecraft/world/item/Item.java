// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** An item kind: stack size, durability, rarity, food, and the use hooks the host calls. */
public class Item {
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    private final int maxStackSize;
    private final int maxDamage;
    @Nullable private final FoodProperties foodProperties;
    @Nullable private final Item craftingRemainingItem;
    @Nullable private String descriptionId;

    /**
     * Rarity and fire resistance set on Properties are not kept here. Minecraft's Item stores both
     * and reports them through getRarity and isFireResistant.
     */
    public Item(Properties p) {
        this.maxStackSize = p.maxStackSize;
        this.maxDamage = p.maxDamage;
        this.foodProperties = p.foodProperties;
        this.craftingRemainingItem = p.craftingRemainingItem;
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean isFireResistant;
        @Nullable FoodProperties foodProperties;
        @Nullable Item craftingRemainingItem;

        public Properties m_41489_(FoodProperties food) { this.foodProperties = food; return this; }
        public Properties m_41487_(int max) { this.maxStackSize = max; return this; }
        public Properties m_41503_(int damage) { this.maxDamage = damage; this.maxStackSize = 1; return this; }
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
        public Properties m_41486_() { this.isFireResistant = true; return this; }
    }

    public ItemStack m_7968_() { return new ItemStack(this); }
    public Item m_5456_() { return this; }

    /** Vanilla stack limit; Forge's stack-aware form below is what ItemStack asks. */
    public int m_41459_() { return maxStackSize; }
    public int getMaxStackSize(ItemStack stack) { return m_41459_(); }
    public int m_41462_() { return maxDamage; }
    public boolean m_41465_() { return maxDamage > 0; }
    public boolean m_41472_() { return foodProperties != null; }
    @Nullable public FoodProperties m_41473_() { return foodProperties; }
    @Nullable public Item m_41469_() { return craftingRemainingItem; }

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }
    public boolean m_142095_() { return true; }

    // --- use hooks -------------------------------------------------------------------------
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!m_41472_()) return InteractionResultHolder.m_19098_(stack);
        // An edible item always starts being used here. Minecraft's Item first asks the player's
        // canEat, passing the food's always-edible flag, and fails the use when the player cannot
        // eat.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!m_41472_()) return stack;
        if (entity instanceof Player p) return p.m_5584_(level, stack);
        // A non-player eater only loses one item here. Minecraft hands it to LivingEntity.eat,
        // which also plays the eating sound and applies the food's effects.
        stack.m_41774_(1);
        return stack;
    }
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {}
    public UseAnim m_6164_(ItemStack stack) { return m_41472_() ? UseAnim.EAT : UseAnim.NONE; }
    public int m_8105_(ItemStack stack) { return m_41472_() ? (foodProperties.m_38748_() ? 16 : 32) : 0; }

    /** Inventory clicks: this stack is the one on the cursor, clicked onto slot. */
    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) { return false; }
    /** Inventory clicks: this stack sits in slot and other (the cursor) is clicked onto it. */
    public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried) { return false; }

    // --- durability bar ----------------------------------------------------------------------
    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); }
    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - stack.m_41773_() * 13.0F / Math.max(1, stack.m_41776_()));
    }
    public int m_142159_(ItemStack stack) {
        float f = Math.max(0.0F, (stack.m_41776_() - (float) stack.m_41773_()) / Math.max(1, stack.m_41776_()));
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    // --- names and text ----------------------------------------------------------------------
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    public Component m_41466_() { return Component.m_237115_(m_5524_()); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {}

    /** Attribute modifiers the item gives in a slot (weapons and armour fill this). */
    public Map<net.minecraft.world.entity.ai.attributes.Attribute, java.util.Collection<net.minecraft.world.entity.ai.attributes.AttributeModifier>> m_7167_(EquipmentSlot slot) {
        return new HashMap<>();
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "unregistered_item" : id.m_135815_();
    }
}
