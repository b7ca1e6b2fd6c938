package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sylavan.chance.dream.Mind;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** A Market unlock (Mind.unlockBring, as a bought "bring" deal applies it) takes effect in the next Hell run. */
class MindUnlockTest {
    @Test
    void broughtAxeComesAlongIntoTheNextHellRun() {
        Host h = Host.boot();
        h.run("give minecraft:iron_axe");
        Mind.unlockBring(h.start.player(), "hell", "axe");
        h.run("die", "tick 400");
        Inventory inv = h.start.player().m_150109_();
        int axes = 0;
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(Items.f_42386_)) axes++;
        // the axe kept on the hotbar, and the brought copy
        assertEquals(2, axes);
    }
}
