// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

/** The trade window's three slots: two payments and the result of the matching offer. */
public class MerchantContainer extends SimpleContainer {
    private final Merchant merchant;
    @Nullable private MerchantOffer activeOffer;
    private int selectionHint;

    public MerchantContainer(Merchant merchant) { super(3); this.merchant = merchant; }

    /** Any change to a slot recomputes the result. */
    @Override
    public void m_6596_() { m_36476_(); }

    /** Recomputes the result from the payments and the offer list. */
    public void m_36476_() {
        activeOffer = null;
        ItemStack a = items.get(0), b = items.get(1);
        if (a.m_41619_()) { a = b; b = ItemStack.f_41583_; }
        if (a.m_41619_()) { items.set(2, ItemStack.f_41583_); return; }
        MerchantOffer o = merchant.m_6616_().m_45389_(a, b, selectionHint);
        if (o == null) o = merchant.m_6616_().m_45389_(a, b, -1);
        if (o != null && !o.m_45380_()) {
            activeOffer = o;
            items.set(2, o.m_45383_());
        } else {
            items.set(2, ItemStack.f_41583_);
        }
        merchant.m_7713_(items.get(2));
    }
    @Nullable public MerchantOffer m_40067_() { return activeOffer; }
    public void m_40069_(int hint) { selectionHint = hint; m_36476_(); }
}
