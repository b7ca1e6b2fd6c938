// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;

/**
 * The vanilla items the mod names, each a distinct object registered in BuiltInRegistries.ITEM.
 * Ids come from what the mod's code shows an item to be; where it shows nothing, the id is the
 * field's own name (minecraft:f_42xxx_).
 */
public class Items {
    static {
        // Loading the items also registers the enchantments and menu types (a small bootstrap).
        Object load = net.minecraft.world.item.enchantment.Enchantments.f_44986_;
        load = net.minecraft.world.inventory.MenuType.f_39969_;
    }

    private static <T extends Item> T reg(String id, T item) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", id), item);
    }

    /**
     * Air is a plain Item here. Minecraft's air item is an AirItem tied to the air block.
     */
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    /** A block the player can place (the start's place verb). */
    public static final Item f_41905_ = reg("stone", new BlockItem(net.minecraft.world.level.block.Blocks.f_50069_, new Item.Properties()));
    public static final Item f_151033_ = reg("f_151033_", new Item(new Item.Properties()));
    public static final Item f_41996_ = reg("f_41996_", new Item(new Item.Properties()));
    public static final Item f_42047_ = reg("f_42047_", new Item(new Item.Properties()));
    public static final Item f_42116_ = reg("f_42116_", new Item(new Item.Properties()));
    public static final Item f_42127_ = reg("f_42127_", new Item(new Item.Properties()));
    public static final Item f_42256_ = reg("f_42256_", new Item(new Item.Properties()));
    public static final Item f_42257_ = reg("f_42257_", new Item(new Item.Properties()));
    public static final Item f_42263_ = reg("f_42263_", new Item(new Item.Properties()));
    public static final Item f_42352_ = reg("f_42352_", new Item(new Item.Properties()));
    public static final Item f_42353_ = reg("f_42353_", new Item(new Item.Properties()));
    public static final Item f_42384_ = reg("f_42384_", new Item(new Item.Properties()));
    public static final Item f_42405_ = reg("f_42405_", new Item(new Item.Properties()));
    public static final Item f_42406_ = reg("f_42406_", new Item(new Item.Properties()));
    public static final Item f_42415_ = reg("f_42415_", new Item(new Item.Properties()));
    public static final Item f_42416_ = reg("f_42416_", new Item(new Item.Properties()));
    public static final Item f_42417_ = reg("f_42417_", new Item(new Item.Properties()));
    public static final Item f_42418_ = reg("f_42418_", new Item(new Item.Properties()));
    public static final Item f_42419_ = reg("f_42419_", new Item(new Item.Properties()));
    public static final Item f_42436_ = reg("f_42436_", new Item(new Item.Properties()));
    public static final Item f_42516_ = reg("f_42516_", new Item(new Item.Properties()));
    public static final Item f_42523_ = reg("f_42523_", new Item(new Item.Properties()));
    public static final Item f_42534_ = reg("f_42534_", new Item(new Item.Properties()));
    public static final Item f_42580_ = reg("f_42580_", new Item(new Item.Properties()));
    public static final Item f_42583_ = reg("f_42583_", new Item(new Item.Properties()));
    public static final Item f_42594_ = reg("f_42594_", new Item(new Item.Properties()));
    public static final Item f_42612_ = reg("f_42612_", new Item(new Item.Properties()));
    public static final Item f_42616_ = reg("f_42616_", new Item(new Item.Properties()));
    public static final Item f_42657_ = reg("f_42657_", new Item(new Item.Properties()));
    public static final Item f_42677_ = reg("f_42677_", new Item(new Item.Properties()));
    public static final Item f_42687_ = reg("f_42687_", new Item(new Item.Properties()));
    public static final Item f_42732_ = reg("f_42732_", new Item(new Item.Properties()));
    public static final Item f_42736_ = reg("f_42736_", new Item(new Item.Properties()));
    public static final Item f_42751_ = reg("f_42751_", new Item(new Item.Properties()));
    public static final Item f_42009_ = reg("chest", new BlockItem(net.minecraft.world.level.block.Blocks.f_50087_, new Item.Properties()));
    public static final Item f_42402_ = reg("feather", new Item(new Item.Properties()));
    public static final Item f_42452_ = reg("snowball", new Item(new Item.Properties().m_41487_(16)));
    /**
     * Cake is a plain Item here, so using it on a block passes. Minecraft registers it as a
     * BlockItem that places the cake block.
     */
    public static final Item f_42502_ = reg("cake", new Item(new Item.Properties().m_41487_(1)));
    /**
     * This is a plain Item. Minecraft's glass bottle is a BottleItem that fills with water when
     * used on a water source.
     */
    public static final Item f_42590_ = reg("glass_bottle", new Item(new Item.Properties()));
    /**
     * This is a plain Item, so it glints only when an Enchantments list is present. Minecraft's
     * EnchantedBookItem always glints and keeps its enchantments under StoredEnchantments.
     */
    public static final Item f_42690_ = reg("enchanted_book", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42747_ = reg("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42674_ = reg("baked_potato", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_())));
    public static final Item f_42582_ = reg("cooked_chicken", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.6F).m_38767_())));
    public static final ArrowItem f_42412_ = reg("arrow", new ArrowItem(new Item.Properties()));
    public static final ProjectileWeaponItem f_42411_ = reg("bow", new ProjectileWeaponItem(new Item.Properties().m_41503_(384)));
    public static final ProjectileWeaponItem f_42717_ = reg("crossbow", new ProjectileWeaponItem(new Item.Properties().m_41503_(465)));
    public static final TridentItem f_42713_ = reg("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    public static final ShieldItem f_42740_ = reg("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    public static final SwordItem f_42425_ = reg("stone_sword", new SwordItem(4, -2.4F, new Item.Properties().m_41503_(131)));
    public static final SwordItem f_42383_ = reg("iron_sword", new SwordItem(5, -2.4F, new Item.Properties().m_41503_(250)));
    public static final SwordItem f_42430_ = reg("golden_sword", new SwordItem(3, -2.4F, new Item.Properties().m_41503_(32)));
    public static final SwordItem f_42388_ = reg("diamond_sword", new SwordItem(6, -2.4F, new Item.Properties().m_41503_(1561)));
    public static final SwordItem f_42393_ = reg("netherite_sword", new SwordItem(7, -2.4F, new Item.Properties().m_41503_(2031).m_41486_()));
    public static final AxeItem f_42428_ = reg("stone_axe", new AxeItem(8, -3.2F, new Item.Properties().m_41503_(131)));
    public static final AxeItem f_42386_ = reg("iron_axe", new AxeItem(8, -3.1F, new Item.Properties().m_41503_(250)));
    public static final AxeItem f_42433_ = reg("golden_axe", new AxeItem(6, -3.0F, new Item.Properties().m_41503_(32)));
    public static final AxeItem f_42391_ = reg("diamond_axe", new AxeItem(8, -3.0F, new Item.Properties().m_41503_(1561)));
    public static final AxeItem f_42396_ = reg("netherite_axe", new AxeItem(9, -3.0F, new Item.Properties().m_41503_(2031).m_41486_()));
    /**
     * The helmet gets 1 armour point here. Minecraft's chainmail helmet gives 2; the other
     * chainmail pieces below match Minecraft at 5, 4 and 1.
     */
    public static final ArmorItem f_42464_ = reg("chainmail_helmet", new ArmorItem(EquipmentSlot.HEAD, 1, new Item.Properties().m_41503_(165)));
    public static final ArmorItem f_42465_ = reg("chainmail_chestplate", new ArmorItem(EquipmentSlot.CHEST, 5, new Item.Properties().m_41503_(240)));
    public static final ArmorItem f_42466_ = reg("chainmail_leggings", new ArmorItem(EquipmentSlot.LEGS, 4, new Item.Properties().m_41503_(225)));
    public static final ArmorItem f_42467_ = reg("chainmail_boots", new ArmorItem(EquipmentSlot.FEET, 1, new Item.Properties().m_41503_(195)));
    public static final ArmorItem f_42468_ = reg("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, new Item.Properties().m_41503_(165)));
    public static final ArmorItem f_42469_ = reg("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, 6, new Item.Properties().m_41503_(240)));
    public static final ArmorItem f_42470_ = reg("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, 5, new Item.Properties().m_41503_(225)));
    public static final ArmorItem f_42471_ = reg("iron_boots", new ArmorItem(EquipmentSlot.FEET, 2, new Item.Properties().m_41503_(195)));
    public static final ArmorItem f_42476_ = reg("golden_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, new Item.Properties().m_41503_(77)));
    public static final ArmorItem f_42477_ = reg("golden_chestplate", new ArmorItem(EquipmentSlot.CHEST, 5, new Item.Properties().m_41503_(112)));
    public static final ArmorItem f_42478_ = reg("golden_leggings", new ArmorItem(EquipmentSlot.LEGS, 3, new Item.Properties().m_41503_(105)));
    public static final ArmorItem f_42479_ = reg("golden_boots", new ArmorItem(EquipmentSlot.FEET, 1, new Item.Properties().m_41503_(91)));
    public static final ArmorItem f_42472_ = reg("diamond_helmet", new ArmorItem(EquipmentSlot.HEAD, 3, new Item.Properties().m_41503_(363)));
    public static final ArmorItem f_42473_ = reg("diamond_chestplate", new ArmorItem(EquipmentSlot.CHEST, 8, new Item.Properties().m_41503_(528)));
    public static final ArmorItem f_42474_ = reg("diamond_leggings", new ArmorItem(EquipmentSlot.LEGS, 6, new Item.Properties().m_41503_(495)));
    public static final ArmorItem f_42475_ = reg("diamond_boots", new ArmorItem(EquipmentSlot.FEET, 3, new Item.Properties().m_41503_(429)));
    public static final ArmorItem f_42480_ = reg("netherite_helmet", new ArmorItem(EquipmentSlot.HEAD, 3, new Item.Properties().m_41503_(407).m_41486_()));
    public static final ArmorItem f_42481_ = reg("netherite_chestplate", new ArmorItem(EquipmentSlot.CHEST, 8, new Item.Properties().m_41503_(592).m_41486_()));
    public static final ArmorItem f_42482_ = reg("netherite_leggings", new ArmorItem(EquipmentSlot.LEGS, 6, new Item.Properties().m_41503_(555).m_41486_()));
    public static final ArmorItem f_42483_ = reg("netherite_boots", new ArmorItem(EquipmentSlot.FEET, 3, new Item.Properties().m_41503_(481).m_41486_()));
    public static final ArmorItem f_42408_ = reg("leather_chestplate", new DyeableArmorItem(EquipmentSlot.CHEST, 3, new Item.Properties().m_41503_(80)));
    public static final ArmorItem f_42463_ = reg("leather_boots", new DyeableArmorItem(EquipmentSlot.FEET, 1, new Item.Properties().m_41503_(65)));
}
