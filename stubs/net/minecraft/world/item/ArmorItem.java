// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An armour piece worn in one equipment slot. */
public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense, Item.Properties props) {
        super(props);
        this.slot = slot; this.defense = defense;
    }

    /** Right-click wears the piece, swapping it with what was worn. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand), worn = player.m_6844_(slot);
        player.m_8061_(slot, held.m_41777_());
        return InteractionResultHolder.m_19090_(worn.m_41777_());
    }
}
