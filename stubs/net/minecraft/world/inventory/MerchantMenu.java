// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Trading: slots 0 and 1 are payments, 2 the result; 3-29 the main inventory, 30-38 the hotbar.
 * Taking the result pays the costs and calls the merchant's m_6996_ (notifyTrade).
 */
public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final MerchantContainer tradeContainer;

    public MerchantMenu(int id, Inventory inv, Merchant trader) {
        super(MenuType.f_39969_, id);
        this.trader = trader;
        this.tradeContainer = new MerchantContainer(trader);
        m_38897_(new Slot(tradeContainer, 0, 136, 37));
        m_38897_(new Slot(tradeContainer, 1, 162, 37));
        m_38897_(new Slot(tradeContainer, 2, 220, 37) {
            @Override public boolean m_5857_(ItemStack s) { return false; }
            @Override public void m_142406_(Player player, ItemStack stack) { onTakeResult(player, stack); }
        });
        for (int i = 0; i < 3; i++) for (int j = 0; j < 9; j++) m_38897_(new Slot(inv, j + i * 9 + 9, 108 + j * 18, 84 + i * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inv, i, 108 + i * 18, 142));
    }

    private void onTakeResult(Player player, ItemStack stack) {
        MerchantOffer offer = tradeContainer.m_40067_();
        if (offer == null) return;
        ItemStack a = tradeContainer.m_8020_(0), b = tradeContainer.m_8020_(1);
        if (offer.m_45361_(a, b) || offer.m_45361_(b, a)) {
            trader.m_6996_(offer);
            if (a.m_41619_()) tradeContainer.m_6836_(0, ItemStack.f_41583_);
            if (b.m_41619_()) tradeContainer.m_6836_(1, ItemStack.f_41583_);
        }
        tradeContainer.m_36476_();
    }

    public MerchantOffers m_40075_() { return trader.m_6616_(); }

    /** Picks an offer (the screen's button): remembered as the hint for matching payments. */
    public void m_40063_(int index) { tradeContainer.m_40069_(index); }

    /** Fills the payment slots for offer index from the player's inventory slots. */
    public void m_40072_(int index) {
        if (index < 0 || index >= m_40075_().size()) return;
        MerchantOffer o = m_40075_().get(index);
        // The payment slots are not first emptied back into the inventory, as the real menu does.
        // A slot that already holds some other item just blocks that cost.
        for (int pay = 0; pay < 2; pay++) {
            ItemStack cost = pay == 0 ? o.m_45352_() : o.m_45364_();
            if (cost.m_41619_()) continue;
            for (int i = 3; i < 39; i++) {
                Slot from = f_38839_.get(i);
                Slot to = f_38839_.get(pay);
                ItemStack s = from.m_7993_();
                if (!s.m_41619_() && s.m_150930_(cost.m_41720_())
                        && (to.m_7993_().m_41619_() || ItemStack.m_150942_(to.m_7993_(), s))) {
                    ItemStack left = to.m_150659_(s.m_41777_());
                    from.m_269060_(left.m_41619_() ? ItemStack.f_41583_ : left);
                }
            }
        }
        m_40063_(index);
    }

    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Main and hotbar stacks try the payment slots first here. The real menu only swaps them
        // between main and hotbar.
        boolean moved = index < 3 ? m_38903_(stack, 3, 39, true)
                : index < 30 ? (m_38903_(stack, 0, 2, false) || m_38903_(stack, 30, 39, false))
                : (m_38903_(stack, 0, 2, false) || m_38903_(stack, 3, 30, false));
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }

    /** Closing: the trader is free again and the payments go back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        trader.m_7189_(null);
        for (int i = 0; i < 2; i++) {
            ItemStack s = tradeContainer.m_8016_(i);
            if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
    }
}
