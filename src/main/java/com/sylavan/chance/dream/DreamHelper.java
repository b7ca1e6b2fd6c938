package com.sylavan.chance.dream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Dream mode variety: the mode picker favours modes not seen yet and modes
 * that haven't come up for a while. The memory lives in the player's Mind tag.
 */
public final class DreamHelper {
    private DreamHelper() {}

    private static final String KEY = "helper";

    private static CompoundTag data(Player p) {
        CompoundTag root = Mind.tag(p);
        CompoundTag d = root.m_128469_(KEY);
        root.m_128365_(KEY, d); // attaches the tag in case it was just created
        return d;
    }

    private static boolean seen(CompoundTag d, DreamMode m) {
        // Type 8 is the NBT string tag type.
        ListTag l = d.m_128437_("seen", 8);
        for (int i = 0; i < l.size(); i++) if (l.m_128778_(i).equals(m.id)) return true;
        return false;
    }

    /** Weighted pick: unseen modes weigh triple, and weight grows with rounds since last played. */
    public static DreamMode pick(Player p, RandomSource r) {
        CompoundTag d = data(p);
        CompoundTag since = d.m_128469_("since");
        double[] w = new double[DreamMode.PLAYABLE.size()];
        double total = 0;
        for (int i = 0; i < w.length; i++) {
            DreamMode m = DreamMode.PLAYABLE.get(i);
            // A missing entry counts as 8, capped at 16. For example, unseen and never recorded
            // gives 3 × (1 + 8 × 0.3) = 10.2. Seen and played last round gives 1 × 1.3 = 1.3.
            int waited = Math.min(16, since.m_128441_(m.id) ? since.m_128451_(m.id) : 8);
            w[i] = (seen(d, m) ? 1.0 : 3.0) * (1 + waited * 0.3);
            total += w[i];
        }
        double roll = r.m_188500_() * total;
        for (int i = 0; i < w.length; i++) {
            roll -= w[i];
            if (roll <= 0) return DreamMode.PLAYABLE.get(i);
        }
        // Reached only if rounding leaves roll just above zero.
        return DreamMode.PLAYABLE.get(w.length - 1);
    }

    public static void record(Player p, DreamMode m) {
        CompoundTag d = data(p);
        CompoundTag since = d.m_128469_("since");
        for (DreamMode o : DreamMode.PLAYABLE)
            since.m_128405_(o.id, o == m ? 0 : (since.m_128441_(o.id) ? since.m_128451_(o.id) : 8) + 1);
        d.m_128365_("since", since);
        ListTag l = d.m_128437_("seen", 8);
        if (!seen(d, m)) l.add(StringTag.m_129297_(m.id));
        // Full cycle done? Fresh memory.
        boolean all = true;
        for (DreamMode o : DreamMode.PLAYABLE) {
            boolean found = false;
            for (int i = 0; i < l.size(); i++) if (l.m_128778_(i).equals(o.id)) found = true;
            if (!found) all = false;
        }
        // Only the seen list is reset. The since counts carry over.
        d.m_128365_("seen", all ? new ListTag() : l);
    }
}
