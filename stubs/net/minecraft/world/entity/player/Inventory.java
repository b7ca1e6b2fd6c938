// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 main (0-8 hotbar), 36-39 armor (feet..head), 40 offhand. */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = emptyList(36);    // items
    public final List<ItemStack> f_35975_ = emptyList(4);     // armor
    public final List<ItemStack> f_35976_ = emptyList(1);     // offhand
    public int f_35977_;                                      // selected
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) { this.f_35978_ = player; }

    /**
     * These fixed-size lists accept null in set, where the game's NonNullList rejects it.
     */
    private static List<ItemStack> emptyList(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return Arrays.asList(a);
    }

    private List<ItemStack> listFor(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    private void put(int slot, ItemStack stack) { listFor(slot).set(indexIn(slot), stack); }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    public int m_36072_() { return timesChanged; }
    @Override public void m_6596_() { timesChanged++; }

    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() {
        for (int i = 0; i < 41; i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : listFor(slot).get(indexIn(slot)); }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) put(slot, ItemStack.f_41583_);
        m_6596_();
        return out;
    }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (slot >= 0 && slot < 41) put(slot, ItemStack.f_41583_);
        return s;
    }
    /**
     * This stub counts a change on every set, which the game's setItem does not do.
     */
    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= 41) return;
        put(slot, stack);
        m_6596_();
    }
    @Override public void m_6211_() {
        for (int i = 0; i < 41; i++) put(i, ItemStack.f_41583_);
        m_6596_();
    }

    public int m_36062_() {
        for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }
    public int m_36050_(ItemStack stack) {
        if (canMerge(m_36056_(), stack)) return f_35977_;
        if (canMerge(f_35976_.get(0), stack)) return 40;
        for (int i = 0; i < 36; i++) if (canMerge(f_35974_.get(i), stack)) return i;
        return -1;
    }
    private static boolean canMerge(ItemStack have, ItemStack add) {
        return !have.m_41619_() && ItemStack.m_150942_(have, add) && have.m_41753_() && have.m_41613_() < have.m_41741_();
    }

    /**
     * Takes stack into the hand as a player selects it: a hotbar slot holding its item is selected, else an empty hotbar
     * slot takes it, else the held stack moves to a free slot to make room (false when there is none).
     */
    public boolean pick(ItemStack stack) {
        for (int i = 0; i < 9; i++) if (f_35974_.get(i).m_150930_(stack.m_41720_())) { f_35977_ = i; return true; }
        for (int i = 0; i < 9; i++) if (f_35974_.get(i).m_41619_()) { f_35977_ = i; m_6836_(i, stack); return true; }
        int free = m_36062_();
        if (free < 0) return false;
        m_6836_(free, m_36056_());
        m_6836_(f_35977_, stack);
        return true;
    }

    /** Adds as much of the stack as fits (the stack shrinks by what was taken); true when anything was added. */
    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }
    /**
     * The slot argument is used only for damaged or unstackable stacks, and a stack that does not
     * fit is not cleared in creative mode, unlike the game.
     */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        if (stack.m_41768_() || !stack.m_41753_()) {
            int free = slot == -1 ? m_36062_() : slot;
            if (free < 0) return false;
            f_35974_.set(free, stack.m_41777_());
            stack.m_41764_(0);
            m_6596_();
            return true;
        }
        while (!stack.m_41619_()) {
            int at = m_36050_(stack);
            if (at >= 0) {
                ItemStack have = m_8020_(at);
                int move = Math.min(stack.m_41613_(), have.m_41741_() - have.m_41613_());
                have.m_41769_(move);
                stack.m_41774_(move);
                continue;
            }
            int free = m_36062_();
            if (free < 0) break;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(move);
            f_35974_.set(free, put);
            stack.m_41774_(move);
        }
        m_6596_();
        return stack.m_41613_() < before;
    }

    /** Removes up to max matching items (max -1: all; 0: only count) from the inventory, carried stack and craft slots; returns the count. */
    public int m_36022_(Predicate<ItemStack> test, int max, Container craft) {
        int[] left = {max};
        int n = 0;
        for (int i = 0; i < 41; i++) n += take(m_8020_(i), test, left);
        n += take(f_35978_.f_36096_.m_142621_(), test, left);
        if (craft != null) for (int i = 0; i < craft.m_6643_(); i++) n += take(craft.m_8020_(i), test, left);
        if (n > 0) m_6596_();
        return n;
    }
    private static int take(ItemStack s, Predicate<ItemStack> test, int[] left) {
        if (s.m_41619_() || !test.test(s)) return 0;
        int c = s.m_41613_();
        if (left[0] == 0) return c;
        int t = left[0] < 0 ? c : Math.min(c, left[0]);
        s.m_41774_(t);
        if (left[0] > 0) left[0] -= t;
        return t;
    }

    /**
     * Slot is stored as an int here, where the game writes it as a byte.
     */
    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < 41; i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i < 36 ? i : i < 40 ? 100 + i - 36 : 150);
            s.m_41739_(t);
            out.add(t);
        }
        return out;
    }
    public void m_36035_(ListTag list) {
        for (int i = 0; i < 41; i++) put(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128451_("Slot");
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot >= 0 && slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
        m_6596_();
    }
}
