package com.sylavan.chance.client;

import com.sylavan.chance.net.MindStatsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The informant's stats screen: the player's numbers and unlocks, drawn in the villager trade screen's frame. */
public final class MindStatsScreen extends Screen {
    private static final ResourceLocation BG =
            new ResourceLocation("minecraft", "textures/gui/container/villager2.png");
    private static final int W = 276, H = 166;

    private final MindStatsPacket s;

    private MindStatsScreen(MindStatsPacket s) {
        super(Component.m_237115_(s.hell() ? "chance.market.informant_hell" : "chance.market.informant"));
        this.s = s;
    }

    public static void open(MindStatsPacket p) {
        Minecraft.m_91087_().m_91152_(new MindStatsScreen(p));
    }

    /** Server-formatted lines: "key\u0001arg\u0001arg"; args starting with '#' are translation keys. */
    private static Component line(String raw) {
        String[] parts = raw.split("\u0001");
        Object[] args = new Object[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            args[i - 1] = parts[i].startsWith("#") ? Component.m_237115_(parts[i].substring(1)) : parts[i];
        }
        return Component.m_237110_(parts[0], args);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        int x = (f_96543_ - W) / 2, y = (f_96544_ - H) / 2;
        g.m_280398_(BG, x, y, 0, 0.0F, 0.0F, W, H, 512, 256);
        // Tinted panel behind the right page; hell gets its own tint.
        int tint = s.hell() ? 0xFF3A1A14 : 0xFF2A2440;
        g.m_280509_(x + 100, y + 16, x + W - 5, y + H - 5, tint);

        // Titles sit in the top bar, clear of the right page's framed text box.
        String t = f_96547_.m_92834_(f_96539_.getString(), 166);
        g.m_280056_(f_96547_, t, x + 100 + (171 - f_96547_.m_92895_(t)) / 2, y + 6, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("chance.stats.numbers"),
                x + 5 + (88 - f_96547_.m_92852_(Component.m_237115_("chance.stats.numbers"))) / 2, y + 6, 0x404040, false);

        // The numbers card down the left page.
        List<Component> rows = new ArrayList<>();
        rows.add(Component.m_237110_("chance.stats.level", s.level()));
        rows.add(Component.m_237110_("chance.stats.won", s.won()));
        rows.add(Component.m_237110_("chance.stats.lost", s.lost()));
        rows.add(Component.m_237110_("chance.stats.streak", s.streak()));
        rows.add(Component.m_237110_("chance.stats.best", s.best()));
        rows.add(Component.m_237110_("chance.stats.bank", s.bank()));
        rows.add(Component.m_237110_("chance.stats.hell_level", s.hellLevel()));
        rows.add(Component.m_237110_("chance.stats.hell_deaths", s.hellDeaths()));
        for (int i = 0; i < rows.size(); i++) {
            int ry = y + 18 + i * 17;
            g.m_280509_(x + 5, ry, x + 93, ry + 16, 0xFFC6C6C6);
            g.m_280509_(x + 5, ry + 15, x + 93, ry + 16, 0xFF555555);
            g.m_280509_(x + 5, ry, x + 6, ry + 16, 0xFFFFFFFF);
            g.m_280614_(f_96547_, rows.get(i), x + 9, ry + 4, 0x303030, false);
        }

        // The unlock list on the right page, scrolling-free and hard-clipped so it can never bleed past the frame.
        final int left = x + 100 + 4, right = x + W - 8, top = y + 19, bottom = y + H - 8;
        final int wrap = right - left;
        g.m_280588_(left, top, right, bottom);
        int ty = top + 2;
        for (var part : f_96547_.m_92923_(Component.m_237115_("chance.stats.unlocks").m_130940_(ChatFormatting.BOLD), wrap)) {
            g.m_280649_(f_96547_, part, left, ty, 0xE8DCFF, false);
            ty += 10;
        }
        ty += 3;
        if (s.lines().isEmpty()) {
            g.m_280614_(f_96547_, Component.m_237115_("chance.stats.none"), left, ty, 0xA8A0C0, false);
        }
        for (String raw : s.lines()) {
            if (ty > bottom - 9) break;
            for (var part : f_96547_.m_92923_(Component.m_237113_("• ").m_7220_(line(raw)), wrap)) {
                if (ty > bottom - 9) break;
                g.m_280649_(f_96547_, part, left, ty, s.hell() ? 0xFFB0A0 : 0xD8CCFF, false);
                ty += 10;
            }
        }
        g.m_280618_();

        super.m_88315_(g, mx, my, partial);
    }
}
