/*
 * Mirrors a spectated player's state on the client. onSpectate stores the latest SpectatePacket in
 * the shared view field and arms the fade timer, and every other handler reads view, gated by
 * active(), so nothing here acts until a packet with active() true arrives. While active, onTick
 * swallows some key input and turns fresh left and right presses into SpectateSwitchPacket
 * messages. The overlay, chat, screen and name-tag listeners cancel vanilla output, render draws
 * the mirrored HUD, open inventory and fade, and onHands draws the target's held items after the
 * level. Separately, screen open and close events report the local inventory to the server through
 * InventoryOpenPacket.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.InventoryOpenPacket;
import com.sylavan.chance.net.SpectatePacket;
import com.sylavan.chance.net.SpectateSwitchPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Client side of spectating as a ghost:
 *
 *  - the usual HUD, chat and name tags are hidden while spectating
 *  - while in someone's eyes, their hotbar, health, armor, hunger, XP and open
 *    inventory are drawn from the view packet
 *  - their held items are drawn in first person
 */
public final class ClientGhost {
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");
    private static final ResourceLocation ICONS = new ResourceLocation("textures/gui/icons.png");

    /**
     * Latest state from the server. It starts off, so active() is false until a packet arrives,
     * and onTick resets it to off whenever the player or level is missing.
     */
    private static SpectatePacket view = SpectatePacket.off();
    /**
     * Key states from the previous tick, so onTick sends a switch only on the tick a key goes
     * down, not on every tick it is held.
     */
    private static boolean leftWas;
    private static boolean rightWas;
    /** Set when one inventory screen replaces the other, so the old one's closing is not reported. */
    private static boolean inventorySwap;

    /** The shutter: a brief black curtain on the lens whenever the view enters or switches target. */
    private static long fadeFrom;
    /**
     * fadeFrom uses the same millisecond clock that render reads, and it may lie in the future.
     * fadeMs is 1600 on entry and 350 on a target switch.
     */
    private static long fadeMs;

    private ClientGhost() {}

    public static boolean active() {
        return view.active();
    }

    static void init(IEventBus modBus) {
        // Registered above all other overlays, so the shutter drawn in render covers the mirrored
        // HUD and every vanilla layer left visible.
        modBus.addListener((RegisterGuiOverlaysEvent e) -> e.registerAboveAll("ghost", (gui, g, partial, w, h) -> render(g, w, h)));
        MinecraftForge.EVENT_BUS.addListener(ClientGhost::onTick);
        MinecraftForge.EVENT_BUS.addListener(ClientGhost::onOverlay);
        MinecraftForge.EVENT_BUS.addListener(ClientGhost::onChat);
        MinecraftForge.EVENT_BUS.addListener(ClientGhost::onScreen);
        MinecraftForge.EVENT_BUS.addListener(ClientGhost::onNameTag);
        MinecraftForge.EVENT_BUS.addListener(ClientGhost::onHands);
        // Tell the server when the own inventory opens or closes.
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Opening e) -> {
            // Opening from no screen or a non-inventory screen reports open. Opening one inventory
            // screen while another is showing only sets inventorySwap, so the old screen's Closing
            // does not report closed.
            if (isOwnInventory(e.getNewScreen()) && !isOwnInventory(Minecraft.m_91087_().f_91080_)) {
                report(true);
            } else if (isOwnInventory(e.getNewScreen()) && e.getNewScreen() != Minecraft.m_91087_().f_91080_) {
                inventorySwap = true;
            }
        });
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Closing e) -> {
            // The flag absorbs exactly one Closing of an inventory screen. Any other inventory
            // Closing reports closed.
            if (isOwnInventory(e.getScreen())) {
                if (inventorySwap) {
                    inventorySwap = false;
                } else {
                    report(false);
                }
            }
        });
    }

    private static boolean isOwnInventory(Screen s) {
        return s instanceof InventoryScreen || s instanceof CreativeModeInventoryScreen;
    }

    private static void report(boolean open) {
        // Sends nothing when m_91403_() returns null, so an inventory opened then is never
        // reported.
        if (Minecraft.m_91087_().m_91403_() != null) {
            ChanceNetwork.CHANNEL.sendToServer(new InventoryOpenPacket(open));
        }
    }

    public static void onSpectate(SpectatePacket p) {
        long now = Util.m_137550_();
        // Only two transitions start a fade: off to active, and active to active with a different
        // target. A packet with the same target, or one turning the view off, leaves the timer
        // alone. Example: if Blackout.endsAt() is 2000 ms ahead of now, fadeFrom lies in the
        // future and render draws full black until then.
        if (p.active() && !view.active()) {
            // Entering the eyes: push in once the blackout yields.
            fadeFrom = Math.max(now, Blackout.endsAt());
            fadeMs = 1600L;
        } else if (p.active() && p.target() != view.target()) {
            fadeFrom = now;
            fadeMs = 350L;
        }
        view = p;
    }

    /** Holds a few keys while spectating and turns fresh presses of the two switch keys into target switches. */
    private static void onTick(TickEvent.ClientTickEvent e) {
        // Acts once per tick, on the START phase only.
        if (e.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Dropping the view here means a stale active view cannot outlive the player or level.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            view = SpectatePacket.off();
            return;
        }
        if (!active()) {
            return;
        }
        Options o = mc.f_91066_;
        // Forces f_92090_ released on every tick while active, whatever the real key does.
        o.f_92090_.m_7249_(false);
        // Drain queued presses of these keys.
        while (o.f_92098_.m_90859_()) {
        }
        while (o.f_92100_.m_90859_()) {
        }
        while (o.f_92099_.m_90859_()) {
        }
        boolean left = o.f_92086_.m_90857_();
        boolean right = o.f_92088_.m_90857_();
        // Switches are sent only when mc.f_91080_ is null and the view is unlocked. leftWas and
        // rightWas still update below, so a key held while a screen is open does not fire once the
        // screen closes.
        if (mc.f_91080_ == null && !view.locked()) {
            if (left && !leftWas) {
                // Left sends a step of -1 and right a step of +1.
                ChanceNetwork.CHANNEL.sendToServer(new SpectateSwitchPacket(-1));
            }
            if (right && !rightWas) {
                ChanceNetwork.CHANNEL.sendToServer(new SpectateSwitchPacket(1));
            }
        }
        leftWas = left;
        rightWas = right;
    }

    /**
     * Overlay ids cancelled by onOverlay while active, two of them from the chance namespace. hud
     * draws its own crosshair, hotbar and bars in their place.
     */
    private static final Set<ResourceLocation> HIDDEN = Set.of(
            VanillaGuiOverlay.CHAT_PANEL.id(),
            VanillaGuiOverlay.TITLE_TEXT.id(),
            VanillaGuiOverlay.SUBTITLES.id(),
            VanillaGuiOverlay.RECORD_OVERLAY.id(),
            VanillaGuiOverlay.ITEM_NAME.id(),
            VanillaGuiOverlay.SCOREBOARD.id(),
            VanillaGuiOverlay.POTION_ICONS.id(),
            VanillaGuiOverlay.HOTBAR.id(),
            VanillaGuiOverlay.PLAYER_HEALTH.id(),
            VanillaGuiOverlay.FOOD_LEVEL.id(),
            VanillaGuiOverlay.ARMOR_LEVEL.id(),
            VanillaGuiOverlay.EXPERIENCE_BAR.id(),
            VanillaGuiOverlay.AIR_LEVEL.id(),
            VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id(),
            VanillaGuiOverlay.PLAYER_LIST.id(),
            VanillaGuiOverlay.CROSSHAIR.id(),
            VanillaGuiOverlay.MOUNT_HEALTH.id(),
            VanillaGuiOverlay.JUMP_BAR.id(),
            new ResourceLocation("chance", "arena"),
            new ResourceLocation("chance", "lucid"));

    private static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        if (!active()) {
            return;
        }
        NamedGuiOverlay o = e.getOverlay();
        if (HIDDEN.contains(o.id())) {
            e.setCanceled(true);
        }
    }

    private static void onChat(ClientChatReceivedEvent e) {
        if (active()) {
            // Messages received while spectating are cancelled, not held back for later.
            e.setCanceled(true);
        }
    }

    private static void onScreen(ScreenEvent.Opening e) {
        // Blocks opening the chat screen while active, to match the hidden chat panel.
        if (active() && e.getNewScreen() instanceof ChatScreen) {
            e.setCanceled(true);
        }
    }

    /** No name tags while spectating. */
    private static void onNameTag(RenderNameTagEvent e) {
        if (active()) {
            e.setResult(Event.Result.DENY);
        }
    }

    private static void render(GuiGraphics g, int w, int h) {
        if (!active()) {
            return;
        }
        hud(g, w, h);
        // The shutter last: the world resolving out of the black.
        long since = Util.m_137550_() - fadeFrom;
        if (since < fadeMs) {
            // a runs from 1 down to 0 across fadeMs. A negative since, while fadeFrom is still
            // ahead, holds it at 1.
            float a = since < 0 ? 1f : 1f - (float) since / fadeMs;
            // Smoothstep eases both ends: a=0.5 stays 0.5, while a=0.25 becomes about 0.156.
            a = a * a * (3f - 2f * a);
            // Alpha goes in the top byte with zero colour bits, so it is black. For example, a=0.5
            // gives 127<<24.
            g.m_280509_(0, 0, w, h, (int) (a * 255) << 24);
        }
    }

    private static void hud(GuiGraphics g, int w, int h) {
        if (view.target() < 0 || view.locked()) {
            return; // no one to follow, or their view is locked
        }
        if (Minecraft.m_91087_().f_91066_.f_92062_) {
            return;
        }
        // The mirror draws first, so the hotbar and bars lie over its dimmed backdrop.
        try {
            screenMirror(g, w, h);
        } catch (RuntimeException e) {
            // A bad frame of mirrored data just skips the mirror.
        }
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        int cx = w / 2;

        // The crosshair.
        g.m_280218_(ICONS, cx - 7, h / 2 - 7, 0, 0, 15, 15);

        // Their hotbar, selected slot and offhand.
        g.m_280218_(WIDGETS, cx - 91, h - 22, 0, 0, 182, 22);
        // The selected slot is clamped to 0..8. For example, selected 4 puts the frame at
        // cx-92+80.
        g.m_280218_(WIDGETS, cx - 92 + Mth.m_14045_(view.selected(), 0, 8) * 20, h - 23, 0, 22, 24, 22);
        if (!view.offhand().m_41619_()) {
            g.m_280218_(WIDGETS, cx - 91 - 29, h - 23, 24, 22, 29, 24);
        }
        List<ItemStack> bar = view.hotbar();
        for (int i = 0; i < bar.size(); i++) {
            // Each icon sits 2 px inside its 20-px hotbar cell.
            int x = cx - 90 + i * 20 + 2;
            int y = h - 19;
            g.m_280480_(bar.get(i), x, y);
            g.m_280370_(font, bar.get(i), x, y);
        }
        if (!view.offhand().m_41619_()) {
            g.m_280480_(view.offhand(), cx - 91 - 26, h - 19);
            g.m_280370_(font, view.offhand(), cx - 91 - 26, h - 19);
        }

        // XP bar and level, theirs.
        int xy = h - 29;
        g.m_280218_(ICONS, cx - 91, xy, 0, 64, 182, 5);
        // Clamped progress times 183 gives the fill width. For example, 0.5 fills 91 px, and 0
        // draws no fill.
        int fill = (int) (Mth.m_14036_(view.xpProgress(), 0f, 1f) * 183);
        if (fill > 0) {
            g.m_280218_(ICONS, cx - 91, xy, 0, 69, fill, 5);
        }
        if (view.xpLevel() > 0) {
            String lv = String.valueOf(view.xpLevel());
            int lx = cx - font.m_92895_(lv) / 2;
            int ly = h - 35;
            // Four black copies offset by one pixel outline the number before the green copy goes
            // on top.
            g.m_280056_(font, lv, lx + 1, ly, 0, false);
            g.m_280056_(font, lv, lx - 1, ly, 0, false);
            g.m_280056_(font, lv, lx, ly + 1, 0, false);
            g.m_280056_(font, lv, lx, ly - 1, 0, false);
            g.m_280056_(font, lv, lx, ly, 0x80FF20, false);
        }

        // Health, armor and hunger from their numbers.
        int left = cx - 91;
        int base = h - 39;

        // Half values round up. For example, maxHealth 20 and absorption 8 give 10 red and 4 gold
        // hearts, 14 in total.
        int maxHearts = Mth.m_14167_(view.maxHealth() / 2f);
        int goldHearts = Mth.m_14167_(view.absorption() / 2f);
        int total = maxHearts + goldHearts;
        int rows = Mth.m_14167_(total / 10f);
        // Rows pack closer once there are more than two. For example, 14 hearts make 2 rows at
        // step 10, and 40 hearts make 4 rows at step 8. The step never drops below 3 px.
        int rowStep = Math.max(10 - (rows - 2), 3);
        // Health rounds up, so 6.5 counts as 7 points.
        int hp = Mth.m_14167_(view.health());
        int gold = Mth.m_14167_(view.absorption());
        boolean low = view.health() <= 4f;
        long t = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;

        // Hearts are drawn from the last one down, so lower-index hearts paint over higher ones.
        // Heart i lands in column i%10 and row i/10; for example, i=13 sits at left+24, one
        // rowStep above base.
        for (int i = total - 1; i >= 0; i--) {
            int x = left + i % 10 * 8;
            int y = base - i / 10 * rowStep;
            // At 4 health or less, about one heart in three, chosen by world time t, shifts by -1,
            // 0 or +1 px, and the choice changes as t advances.
            if (low && (t + i) % 3 == 0) {
                y += (int) ((t * 7 + i * 13) % 3) - 1;
            }
            g.m_280218_(ICONS, x, y, 16, 0, 9, 9);
            if (i < maxHearts) {
                // Each heart holds two points. For example, hp 7 gives hearts 0–2 the 52,0 sprite
                // and heart 3 the 61,0 sprite, and higher hearts keep only the background.
                if (i * 2 + 1 < hp) {
                    g.m_280218_(ICONS, x, y, 52, 0, 9, 9);
                } else if (i * 2 + 1 == hp) {
                    g.m_280218_(ICONS, x, y, 61, 0, 9, 9);
                }
            } else {
                // k counts gold points from the first gold heart, so absorption fills gold hearts
                // the same way health fills red ones.
                int k = (i - maxHearts) * 2;
                if (k + 1 < gold) {
                    g.m_280218_(ICONS, x, y, 160, 0, 9, 9);
                } else if (k + 1 == gold) {
                    g.m_280218_(ICONS, x, y, 169, 0, 9, 9);
                }
            }
        }

        if (view.armor() > 0) {
            // The armor row sits 10 px above the top heart row, so it moves up as hearts stack.
            int ay = base - (rows - 1) * rowStep - 10;
            for (int i = 0; i < 10; i++) {
                int x = left + i * 8;
                if (i * 2 + 1 < view.armor()) {
                    g.m_280218_(ICONS, x, ay, 34, 9, 9, 9);
                } else if (i * 2 + 1 == view.armor()) {
                    g.m_280218_(ICONS, x, ay, 25, 9, 9, 9);
                } else {
                    g.m_280218_(ICONS, x, ay, 16, 9, 9, 9);
                }
            }
        }

        int right = cx + 91;
        for (int i = 0; i < 10; i++) {
            // Hunger icons run right to left from cx+91, two food points per icon, like the
            // hearts.
            int x = right - i * 8 - 9;
            int y = base;
            // At zero food, icons whose (t+i) is a multiple of 4 jitter by one pixel.
            if (view.food() <= 0 && (t + i) % 4 == 0) {
                y += (int) ((t + i) % 3) - 1;
            }
            g.m_280218_(ICONS, x, y, 16, 27, 9, 9);
            if (i * 2 + 1 < view.food()) {
                g.m_280218_(ICONS, x, y, 52, 27, 9, 9);
            } else if (i * 2 + 1 == view.food()) {
                g.m_280218_(ICONS, x, y, 61, 27, 9, 9);
            }
        }
    }

    private static ResourceLocation tex(String path) {
        return new ResourceLocation("textures/gui/container/" + path + ".png");
    }

    /** Their open inventory, drawn in their eyes: the background plate when we carry one,
     *  a plain panel otherwise, every slot from the wire coordinates, and — for their own
     *  inventory — the player standing in it. */
    private static void screenMirror(GuiGraphics g, int w, int h) {
        // Draws nothing unless screen() is nonzero and at least one slot arrived.
        if (view.screen() == 0 || view.slots().isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Only these five menu ids have a background texture, and it is drawn at the 176×166
        // default.
        ResourceLocation bg = switch (view.menu()) {
            case "inventory" -> tex("inventory");
            case "minecraft:crafting" -> tex("crafting_table");
            case "minecraft:furnace" -> tex("furnace");
            case "minecraft:smoker" -> tex("smoker");
            case "minecraft:blast_furnace" -> tex("blast_furnace");
            // Anything else gets a plain panel sized to its slots.
            default -> null;
        };
        int iw = 176;
        int ih = 166;
        if (bg == null) {
            int maxX = 0;
            int maxY = 0;
            for (SpectatePacket.SlotView v : view.slots()) {
                maxX = Math.max(maxX, v.x());
                maxY = Math.max(maxY, v.y());
            }
            // The plate is the slots' bounds, padded, and at least 176 wide.
            iw = Math.max(176, maxX + 25);
            // Example: slots reaching x=152 and y=142 give a 177×167 plate.
            ih = maxY + 25;
        }
        // Centres the plate. The slot coordinates from the packet are offsets from its top-left
        // corner.
        int left = (w - iw) / 2;
        int top = (h - ih) / 2;
        // Dims the whole screen behind the plate.
        g.m_280509_(0, 0, w, h, 0x60000000);
        if (bg != null) {
            g.m_280218_(bg, left, top, 0, 0, iw, ih);
        } else {
            // A plain plate sized to the slots.
            g.m_280509_(left, top, left + iw, top + ih, 0xFFC6C6C6);
            g.m_280509_(left, top, left + iw, top + 1, 0xFFFFFFFF);
            g.m_280509_(left, top + ih - 1, left + iw, top + ih, 0xFF555555);
            for (SpectatePacket.SlotView v : view.slots()) {
                int x = left + v.x();
                int y = top + v.y();
                // Each slot is drawn as a dark square one pixel outside, then a white 17-px
                // square, then the 16-px grey fill on top. The white edge shows on the right and
                // bottom only.
                g.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
                g.m_280509_(x, y, x + 17, y + 17, 0xFFFFFFFF);
                g.m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
            }
        }
        for (SpectatePacket.SlotView v : view.slots()) {
            // Empty stacks leave just the slot background.
            if (v.stack().m_41619_()) {
                continue;
            }
            g.m_280480_(v.stack(), left + v.x(), top + v.y());
            g.m_280370_(mc.f_91062_, v.stack(), left + v.x(), top + v.y());
        }
        // The figure is drawn only for the plain player inventory, and only when the level returns
        // a LivingEntity for the target id.
        if ("inventory".equals(view.menu()) && mc.f_91073_ != null
                && mc.f_91073_.m_6815_(view.target()) instanceof LivingEntity le) {
            InventoryScreen.m_274545_(g, left + 51, top + 75, 30,
                    left + 51 - w / 2.0F, top + 25 - h / 2.0F, le);
        }
    }

    /** Their held items, drawn in first person while looking through their eyes. */
    private static void onHands(RenderLevelStageEvent e) {
        // Draws only once, at the AFTER_LEVEL stage.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        if (!active() || view.locked() || view.target() < 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || !mc.f_91066_.m_92176_().m_90612_()) {
            return;
        }
        // Continues only when m_91288_() is an AbstractClientPlayer other than the local player
        // f_91074_.
        if (!(mc.m_91288_() instanceof AbstractClientPlayer fp) || fp == mc.f_91074_) {
            return;
        }
        float partial = e.getPartialTick();
        RenderSystem.clear(256, Minecraft.f_91002_);
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        int light = mc.m_91290_().m_114394_(fp, partial);
        boolean rightMain = fp.m_5737_() == HumanoidArm.RIGHT;
        float swing = fp.m_21324_(partial);
        // The swing goes to the hand that is swinging and the other hand gets 0, so only one item
        // sweeps.
        boolean mainSwings = fp.f_20912_ != InteractionHand.OFF_HAND;
        hand(fp, fp.m_21205_(), rightMain, mainSwings ? swing : 0f, buffers, light);
        hand(fp, fp.m_21206_(), !rightMain, mainSwings ? 0f : swing, buffers, light);
        // Both hands write into the same buffers, which are flushed once here.
        buffers.m_109911_();
    }

    private static void hand(AbstractClientPlayer fp, ItemStack stack, boolean right, float swing,
                             MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) {
            return;
        }
        // A fresh PoseStack, so each hand's transforms start from identity rather than from the
        // world pose.
        PoseStack pose = new PoseStack();
        // side mirrors every x offset and y/z rotation, so the left hand is the right hand
        // reflected.
        float side = right ? 1f : -1f;
        boolean blocking = fp.m_6117_() && fp.m_21211_() == stack;
        // A vanilla-like first-person swing sweep.
        float root = Mth.m_14116_(swing);
        pose.m_252880_(side * -0.4f * Mth.m_14031_(root * (float) Math.PI),
                0.2f * Mth.m_14031_(root * (float) Math.PI * 2f),
                -0.2f * Mth.m_14031_(swing * (float) Math.PI));
        // Resting hand position, raised by 0.05 while this stack is the one being used.
        pose.m_252880_(side * 0.56f, -0.52f + (blocking ? 0.05f : 0f), -0.72f);
        float bob = Mth.m_14031_(swing * swing * (float) Math.PI);
        float sway = Mth.m_14031_(root * (float) Math.PI);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * (45f + bob * -20f)));
        pose.m_252781_(Axis.f_252403_.m_252977_(side * sway * -20f));
        pose.m_252781_(Axis.f_252529_.m_252977_(sway * -80f));
        pose.m_252781_(Axis.f_252436_.m_252977_(side * -45f));
        // !right marks the left-hand render.
        Minecraft.m_91087_().m_91290_().m_234586_()
                .m_269530_(fp, stack,
                        right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                        !right, pose, buffers, light);
    }
}
