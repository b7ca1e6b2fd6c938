/*
 * Shows the offer from a DreamChoicePacket and sends the player's single answer back to the server
 * as a ChooseDreamPacket. The packet fills the title's text, the gift lines, the bonus, the calm
 * cost and the countdown. The dream mode's tint and accent colour the backdrop. Each tick advances
 * the animation clock and the countdown, and closes the screen when the client arena stops being
 * active or leaves the victory phase. Choosing either button sends once, then closes the screen.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.game.Phase;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.ChooseDreamPacket;
import com.sylavan.chance.net.DreamChoicePacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The choice offered after winning a dream: wake up, or calm the dream for a
 * cost. The screen closes itself once the match leaves the victory phase.
 */
public final class DreamScreen extends Screen {

    private final DreamChoicePacket offer;
    private final DreamMode mode;
    /**
     * Counts down the offer's timeout; it only feeds the on-screen seconds, and nothing here sends
     * a choice when it runs out.
     */
    private int ticksLeft;
    private int age;
    /**
     * Set by the first click so that a second click before the screen closes sends no second
     * packet.
     */
    private boolean sent;

    private DreamScreen(DreamChoicePacket offer) {
        super(Component.m_237115_("chance.dream.won"));
        this.offer = offer;
        this.mode = DreamMode.byId(offer.mode());
        this.ticksLeft = offer.timeoutTicks();
    }

    public static void open(DreamChoicePacket offer) {
        Minecraft.m_91087_().m_91152_(new DreamScreen(offer));
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 2 + 34;
        int w1 = 110, w2 = 230, gap = 10;
        // Centres the button row of width 110 + 10 + 230 = 350; on a screen 854 wide, x = 252.
        int x = (f_96543_ - (w1 + gap + w2)) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237115_("chance.dream.wake"), b -> send(false))
                .m_252987_(x, y, w1, 20).m_253136_());

        // The arguments are the current level, the level it would drop to (never below 1), and the
        // cost; level 1 gives 1 and 1.
        Component calm = Component.m_237110_("chance.dream.calm", offer.level(),
                Math.max(1, offer.level() - 1), offer.cost());
        Button c = Button.m_253074_(calm, b -> send(true))
                .m_252987_(x + w1 + gap, y, w2, 20).m_253136_();
        // When calming is not allowed, the tooltip key is "min" at level 1 or lower and "poor"
        // otherwise.
        c.f_93623_ = offer.canCalm();
        // A disabled button says why it cannot be pressed.
        c.m_257544_(Tooltip.m_257550_(Component.m_237110_(offer.canCalm() ? "chance.dream.calm.tip"
                : offer.level() <= 1 ? "chance.dream.calm.min" : "chance.dream.calm.poor", offer.cost())));
        this.m_142416_(c);
    }

    private void send(boolean calm) {
        if (sent) return;
        sent = true;
        ChanceNetwork.CHANNEL.sendToServer(new ChooseDreamPacket(calm));
        this.m_7379_();
    }

    @Override
    public void m_86600_() {
        age++;
        // Stops at zero, so the shown countdown never goes negative.
        if (ticksLeft > 0) ticksLeft--;
        // Close once the arena is gone or no longer in the victory phase.
        if (!ClientArena.state().active() || ClientArena.phase() != Phase.VICTORY) this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Full-screen gradient in the mode's tint.
        int tint = mode.tint, accent = mode.accent;
        // The bottom colour halves each channel of the tint, so 0xFF8040 becomes 0x7F4020, under a
        // darker alpha than the top.
        g.m_280024_(0, 0, f_96543_, f_96544_, 0xB0000000 | (tint & 0x00FFFFFF),
                0xE0000000 | ((tint >> 1) & 0x007F7F7F));

        // Drifting, flickering specks in the accent colour.
        float t = (age + pt) / 20f;
        for (int i = 0; i < 40; i++) {
            float x = (float) ((i * 97.13 + t * (6 + (i % 5))) % f_96543_);
            // Height is added before the second modulo because Java's % keeps the sign of a
            // negative left side.
            float y = (float) (((i * 53.71 - t * (10 + (i % 7))) % f_96544_) + f_96544_) % f_96544_;
            // Alpha swings between 10 and 170.
            int a = (int) (90 + 80 * Mth.m_14031_(t * 2f + i));
            g.m_280509_((int) x, (int) y, (int) x + 2, (int) y + 2, (a << 24) | (accent & 0x00FFFFFF));
        }

        int cy = f_96544_ / 2;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The pose is moved to the title's centre before scaling, so the doubled text stays
        // centred there. The push and pop keep the scale off the later text.
        pose.m_252880_(f_96543_ / 2f, cy - 70, 0f);
        pose.m_85841_(2f, 2f, 1f);
        g.m_280653_(this.f_96547_, f_96539_.m_6881_().m_130940_(ChatFormatting.BOLD), 0, 0, 0xFF000000 | accent);
        pose.m_85849_();

        g.m_280653_(this.f_96547_, Component.m_237115_("chance.dream.name." + mode.id),
                f_96543_ / 2, cy - 46, 0xFFE6E0F0);

        // One line per gift.
        int y = cy - 30;
        for (Component line : offer.gift()) {
            g.m_280653_(this.f_96547_, line, f_96543_ / 2, y, 0xFFFFFFFF);
            y += 11;
        }

        g.m_280653_(this.f_96547_, Component.m_237110_("chance.dream.bonus_total", offer.bonus()),
                f_96543_ / 2, cy + 20, 0xFFFFD27A);

        // Rounds up, so 41 ticks show as 3 seconds.
        g.m_280653_(this.f_96547_,
                Component.m_237110_("chance.dream.timeout", Mth.m_14167_(ticksLeft / 20f)),
                f_96543_ / 2, cy + 62, 0xFF9A90A8);
        // Called last so the buttons are drawn over the backdrop.
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    /** Esc does not close the screen. */
    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
