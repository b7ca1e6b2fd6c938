// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/** An item kind, a count and an optional NBT tag. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(@Nullable Item item) { this(item, 1); }
    public ItemStack(@Nullable Item item, int count) { this.item = item; this.count = count; }
    public ItemStack(@Nullable Item item, int count, @Nullable CompoundTag tag) { this(item, count); this.tag = tag; }

    /** Reads a stack written by m_41739_ ("id", "Count", "tag"); unknown ids give the empty stack. */
    public static ItemStack m_41712_(CompoundTag t) {
        Object air = Items.f_41852_; // loads the vanilla items so their ids resolve
        // Nothing here catches a failure while reading. Minecraft's ItemStack.of catches runtime
        // errors from a malformed tag and returns the empty stack instead.
        Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(t.m_128461_("id")));
        if (it == null || it == air) return f_41583_;
        ItemStack s = new ItemStack(it, t.m_128445_("Count"));
        if (t.m_128425_("tag", 10)) s.tag = t.m_128469_("tag").m_6426_();
        return s;
    }
    public CompoundTag m_41739_(CompoundTag t) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        t.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        t.m_128344_("Count", (byte) count);
        if (tag != null) t.m_128365_("tag", tag.m_6426_());
        return t;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { m_41764_(count + n); }
    public void m_41774_(int n) { m_41769_(-n); }
    public int m_41741_() { return m_41720_().getMaxStackSize(this); }
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = m_41777_();
        s.m_41764_(n);
        return s;
    }
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack s = m_255036_(k);
        m_41774_(k);
        return s;
    }

    // --- equality ------------------------------------------------------------------------------
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_150930_(b.m_41720_()) && Objects.equals(a.tag, b.tag);
    }

    // --- tag -----------------------------------------------------------------------------------
    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void m_41751_(@Nullable CompoundTag t) { this.tag = t; }
    public CompoundTag m_41698_(String key) {
        if (tag == null || !tag.m_128425_(key, 10)) m_41784_().m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }
    @Nullable public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // --- damage --------------------------------------------------------------------------------
    public boolean m_41763_() {
        return !m_41619_() && m_41720_().m_41465_() && (tag == null || !tag.m_128471_("Unbreakable"));
    }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int d) { m_41784_().m_128405_("Damage", Math.max(0, d)); }
    public int m_41776_() { return m_41720_().m_41462_(); }

    // --- names ---------------------------------------------------------------------------------
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            // An unreadable or null Name stays in the tag here. Minecraft's getHoverName removes
            // such a Name before falling back to the item's own name.
            MutableComponent c = Component.Serializer.m_130701_(display.m_128461_("Name"));
            if (c != null) return c;
        }
        return m_41720_().m_7626_(this);
    }
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) { m_41787_(); return this; }
        m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }
    public void m_41787_() {
        CompoundTag display = m_41737_("display");
        if (display != null) {
            display.m_128473_("Name");
            if (display.m_128456_()) m_41749_("display");
        }
    }

    /** Name, the item's own lines, then the lore lines stored under display.Lore. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        // Only the name, the item's own lines and the lore are produced, and the lore keeps no
        // style of its own. Minecraft's getTooltipLines also adds enchantment, attribute-modifier
        // and advanced-mode lines, and colours the name by rarity.
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Lore", 9)) {
            ListTag lore = display.m_128437_("Lore", 8);
            for (int i = 0; i < lore.size(); i++) {
                MutableComponent c = Component.Serializer.m_130701_(lore.m_128778_(i));
                if (c != null) lines.add(c);
            }
        }
        return lines;
    }

    // --- enchantments (tag "Enchantments": [{id, lvl}]) ------------------------------------------
    public void m_41663_(Enchantment ench, int level) {
        CompoundTag t = m_41784_();
        if (!t.m_128425_("Enchantments", 9)) t.m_128365_("Enchantments", new ListTag());
        ListTag list = t.m_128437_("Enchantments", 10);
        CompoundTag e = new CompoundTag();
        e.m_128359_("id", String.valueOf(net.minecraft.world.item.enchantment.EnchantmentHelper.m_182432_(ench)));
        e.m_128376_("lvl", (short) level);
        list.add(e);
    }
    public ListTag m_41785_() { return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag(); }
    public boolean m_41793_() { return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    // --- use -----------------------------------------------------------------------------------
    public boolean m_41614_() { return m_41720_().m_41472_(); }
    public int m_41779_() { return m_41720_().m_8105_(this); }
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); }
    /**
     * The call goes straight to the item. Minecraft's ItemStack.useOn first refuses use in
     * adventure mode without a matching CanPlaceOn tag, and afterwards awards the item-used
     * statistic.
     */
    public InteractionResult m_41661_(UseOnContext ctx) { return m_41720_().m_6225_(ctx); }
    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) { return m_41720_().m_6880_(this, player, target, hand); }
    public ItemStack m_41671_(Level level, LivingEntity entity) { return m_41720_().m_5922_(this, level, entity); }
    public boolean m_150926_(Slot slot, ClickAction action, Player player) { return m_41720_().m_142207_(this, slot, action, player); }
    public boolean m_150932_(ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried) {
        return m_41720_().m_142305_(this, other, slot, action, player, carried);
    }

    /** The item's modifiers in a slot; get() of an absent attribute gives an empty list. */
    public Map<Attribute, Collection<AttributeModifier>> m_41638_(EquipmentSlot slot) {
        Map<Attribute, Collection<AttributeModifier>> m = new HashMap<>() {
            @Override public Collection<AttributeModifier> get(Object k) { return getOrDefault(k, List.of()); }
        };
        // Modifiers always come from the item here. Minecraft reads them from the stack's
        // AttributeModifiers tag when that tag is present, and Forge also posts
        // ItemAttributeModifierEvent; neither happens in this stub.
        if (!m_41619_()) m.putAll(m_41720_().m_7167_(slot));
        return m;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
