// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

/** A player's progress on each advancement; completing one posts AdvancementEarnEvent. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress m_135996_(Advancement adv) { return progress.computeIfAbsent(adv, AdvancementProgress::new); }
    public boolean m_135998_(Advancement adv, String criterion) { return m_135996_(adv).m_8209_(criterion); }

    /** Grants one criterion; when that completes the advancement, the earn event is posted. */
    public void award(Advancement adv, String criterion) {
        AdvancementProgress p = m_135996_(adv);
        if (p.m_8196_(criterion) && p.m_8193_()) MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, adv));
    }

    /** The advancements this player has done. */
    public List<Advancement> done() {
        return progress.keySet().stream().filter(a -> progress.get(a).m_8193_()).toList();
    }
}
