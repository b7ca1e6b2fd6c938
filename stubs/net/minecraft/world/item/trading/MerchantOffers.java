// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {}
    public MerchantOffers(CompoundTag t) {
        ListTag list = t.m_128437_("Recipes", 10);
        for (int i = 0; i < list.size(); i++) add(new MerchantOffer(list.m_128728_(i)));
    }

    /** The offer the payments cover: the hinted one first, then any. */
    @Nullable
    public MerchantOffer m_45389_(ItemStack a, ItemStack b, int hint) {
        if (hint >= 0 && hint < size()) {
            MerchantOffer o = get(hint);
            return o.m_45355_(a, b) ? o : null;
        }
        for (MerchantOffer o : this) if (o.m_45355_(a, b)) return o;
        return null;
    }

}
