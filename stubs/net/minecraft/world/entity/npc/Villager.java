// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.npc;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends net.minecraft.world.entity.Mob implements Merchant {
    private VillagerData data = new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1);
    private MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;
    private int xp;

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerData m_7141_() { return data; }
    public void m_34375_(VillagerData data) { this.data = data; }

    @Override public void m_7189_(Player player) { tradingPlayer = player; }
    @Override public Player m_7962_() { return tradingPlayer; }
    @Override public MerchantOffers m_6616_() { return offers; }
    @Override public void m_6255_(MerchantOffers offers) { this.offers = offers; }
    /**
     * Here a trade only marks the offer used and adds its xp, while the game's villager also
     * rewards the player with experience and can level up.
     */
    @Override public void m_6996_(MerchantOffer offer) { offer.m_45374_(); xp += offer.m_45379_(); }
    @Override public void m_7713_(ItemStack stack) {}
    @Override public int m_7809_() { return xp; }
    @Override public void m_6621_(int xp) { this.xp = xp; }
    @Override public boolean m_7826_() { return true; }
    @Override public SoundEvent m_7596_() { return SoundEvents.f_12509_; }
    @Override public boolean m_183595_() { return false; }
}
