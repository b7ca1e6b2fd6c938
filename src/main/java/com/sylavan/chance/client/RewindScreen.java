/*
 * Offers a row of buttons, one per rewind length in seconds from the packet, and sends the chosen
 * length to the server at most once. Building the screen lays the buttons out centred. Each tick
 * counts the timeout down and closes the screen once the client's arena state is inactive or its
 * phase is neither CHOOSE nor VICTORY. The countdown is only displayed: nothing in the screen
 * sends a choice when it reaches zero.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.game.Phase;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.ChooseRewindPacket;
import com.sylavan.chance.net.RewindChoicePacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** A row of buttons: how many seconds to rewind, with a countdown to the fallback choice. */
public final class RewindScreen extends Screen {
    private final RewindChoicePacket offer;
    private int ticksLeft;
    /**
     * Stops a second button press from sending a second packet before the screen closes.
     */
    private boolean sent;

    private RewindScreen(RewindChoicePacket offer) {
        super(Component.m_237115_("chance.choice.title"));
        this.offer = offer;
        this.ticksLeft = offer.timeoutTicks();
    }

    public static void open(RewindChoicePacket offer) {
        Minecraft.m_91087_().m_91152_(new RewindScreen(offer));
    }

    @Override
    protected void m_7856_() {
        int n = offer.choices().size();
        int bw = 54, gap = 8;
        // The row width is the buttons plus the gaps between them; three choices give 3 × 54 + 2 ×
        // 8 = 178 pixels, which is centred horizontally.
        int total = n * bw + (n - 1) * gap;
        int x = (f_96543_ - total) / 2;
        int y = f_96544_ / 2 - 4;
        for (int sec : offer.choices()) {
            Component label = Component.m_237113_(sec + " s")
                    .m_130940_(sec == offer.fallback() ? ChatFormatting.GRAY : ChatFormatting.GOLD);
            // Each button's handler captures its own length from the loop.
            var b = Button.m_253074_(label, btn -> choose(sec))
                    .m_252987_(x, y, bw, 20).m_253136_();
            b.m_257544_(Tooltip.m_257550_(Component.m_237110_("chance.choice.tooltip", sec)));
            m_142416_(b);
            x += bw + gap;
        }
    }

    private void choose(int seconds) {
        if (sent) return;
        sent = true;
        ChanceNetwork.CHANNEL.sendToServer(new ChooseRewindPacket(seconds));
        m_7379_();
    }

    @Override
    public void m_86600_() {
        if (ticksLeft > 0) ticksLeft--;
        // Close once the arena is inactive or has left the choosing phase.
        Phase p = ClientArena.phase();
        // Checked on every tick, so the screen closes as soon as the server moves the arena on.
        if (!ClientArena.state().active() || (p != Phase.CHOOSE && p != Phase.VICTORY)) m_7379_();
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0200404, 0xE0080101);
        int cy = f_96544_ / 2;
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(f_96543_ / 2f, cy - 58, 0);
        pose.m_85841_(2.0f, 2.0f, 1.0f);
        g.m_280653_(f_96547_, f_96539_.m_6881_().m_130940_(ChatFormatting.BOLD), 0, 0, 0xFFE8B04A);
        pose.m_85849_();

        g.m_280653_(f_96547_, Component.m_237115_("chance.choice.subtitle"), f_96543_ / 2, cy - 32, 0xFFE6D6D0);
        g.m_280653_(f_96547_, Component.m_237110_("chance.choice.bonus", offer.bonus()), f_96543_ / 2, cy - 20, 0xFFF06060);
        // The seconds are rounded up, so any partial second left still shows as 1.
        int secs = Mth.m_14167_(ticksLeft / 20f);
        g.m_280653_(f_96547_, Component.m_237110_("chance.choice.timeout", offer.fallback(), secs),
                f_96543_ / 2, cy + 26, 0xFF9A8580);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
