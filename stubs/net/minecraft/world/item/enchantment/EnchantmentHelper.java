// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

/** Reads and writes the stack's "Enchantments" list ({id, lvl} entries). */
public class EnchantmentHelper {
    @Nullable
    public static ResourceLocation m_182432_(Enchantment e) {
        Object load = Enchantments.f_44986_;
        return BuiltInRegistries.ENCHANTMENT.m_7981_(e);
    }
    @Nullable
    public static Enchantment byId(String id) {
        Object load = Enchantments.f_44986_;
        return BuiltInRegistries.ENCHANTMENT.m_7745_(new ResourceLocation(id));
    }

    public static int m_44843_(Enchantment e, ItemStack stack) {
        Integer lvl = m_44831_(stack).get(e);
        return lvl == null ? 0 : lvl;
    }
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Enchantment e = byId(t.m_128461_("id"));
            if (e != null) out.put(e, t.m_128451_("lvl"));
        }
        return out;
    }
    /**
     * Levels of zero or below are dropped, and enchanted books get their list under "Enchantments"
     * like any stack. The game keeps every non-null entry and stores book enchantments separately.
     */
    public static void m_44865_(Map<Enchantment, Integer> map, ItemStack stack) {
        ListTag list = new ListTag();
        map.forEach((e, lvl) -> {
            if (e == null || lvl <= 0) return;
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", String.valueOf(m_182432_(e)));
            t.m_128376_("lvl", (short) (int) lvl);
            list.add(t);
        });
        if (list.isEmpty()) stack.m_41749_("Enchantments");
        else stack.m_41784_().m_128365_("Enchantments", list);
    }
    public static float m_44833_(ItemStack stack, MobType type) {
        float sum = 0;
        for (Map.Entry<Enchantment, Integer> en : m_44831_(stack).entrySet()) sum += en.getKey().m_7335_(en.getValue(), type);
        return sum;
    }
}
