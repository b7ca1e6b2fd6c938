// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** One trade: up to two costs, a result, and how often it can be used. */
public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, ItemStack.f_41583_, result, 0, maxUses, xp, priceMultiplier);
    }
    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, costB, result, 0, maxUses, xp, priceMultiplier);
    }
    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = costA; this.costB = costB; this.result = result;
        this.uses = uses; this.maxUses = maxUses; this.xp = xp; this.priceMultiplier = priceMultiplier;
    }
    public MerchantOffer(CompoundTag t) {
        this(ItemStack.m_41712_(t.m_128469_("buy")), ItemStack.m_41712_(t.m_128469_("buyB")), ItemStack.m_41712_(t.m_128469_("sell")),
                t.m_128451_("uses"), t.m_128451_("maxUses"), t.m_128451_("xp"), t.m_128457_("priceMultiplier"));
    }

    public ItemStack m_45352_() { return baseCostA; }
    public ItemStack m_45364_() { return costB; }
    public ItemStack m_45368_() { return result; }
    public ItemStack m_45383_() { return result.m_41777_(); }
    public int m_45379_() { return xp; }
    public void m_45374_() { uses++; }
    public boolean m_45380_() { return uses >= maxUses; }
    public void m_45381_() { uses = maxUses; }

    /** Whether the two payment stacks cover the costs. */
    public boolean m_45355_(ItemStack a, ItemStack b) {
        return covers(a, baseCostA) && covers(b, costB);
    }
    private static boolean covers(ItemStack have, ItemStack cost) {
        if (cost.m_41619_()) return have.m_41619_();
        return !have.m_41619_() && have.m_150930_(cost.m_41720_()) && have.m_41613_() >= cost.m_41613_();
    }
    /** Takes the costs out of the payment stacks; false when they don't cover them. */
    public boolean m_45361_(ItemStack a, ItemStack b) {
        if (!m_45355_(a, b) || m_45380_()) return false;
        a.m_41774_(baseCostA.m_41613_());
        if (!costB.m_41619_()) b.m_41774_(costB.m_41613_());
        return true;
    }

}
