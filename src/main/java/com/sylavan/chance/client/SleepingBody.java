package com.sylavan.chance.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders a player body lying on its back, breathing slightly.
 *
 * <p>Draws a private {@link PlayerModel} textured with the owner's skin from the
 * player list (or the default skin for that id). Every part angle is zeroed and the
 * arms hang at the sides, re-posed on each call.</p>
 */
final class SleepingBody {

    /** Separate wide/slim models so each caches; the skin itself is passed per draw. */
    @Nullable
    private static PlayerModel<AbstractClientPlayer> wide;
    @Nullable
    private static PlayerModel<AbstractClientPlayer> slim;

    private SleepingBody() {
    }

    /**
     * Draws one body per call. Every pose value is written before drawing, because the model
     * instances are shared between calls.
     */
    static void render(PoseStack pose, MultiBufferSource buffers, float yaw,
                       @Nullable UUID owner, int light, float time) {
        Minecraft mc = Minecraft.m_91087_();
        ClientPacketListener conn = mc.m_91403_();
        PlayerInfo info = owner == null || conn == null ? null : conn.m_104949_(owner);
        // A null owner still needs an id for the default-skin lookup, so every ownerless body gets
        // the same skin and arm shape.
        UUID id = owner != null ? owner : new UUID(0L, 0L);

        ResourceLocation skin = info != null
                ? info.m_105337_()
                : DefaultPlayerSkin.m_118627_(id);
        boolean thin = info != null
                ? "slim".equals(info.m_105336_())
                : "slim".equals(DefaultPlayerSkin.m_118629_(id));

        // Each shape's model is built on first use and kept for all later draws. Any pose left
        // from the previous body is reset below.
        PlayerModel<AbstractClientPlayer> model = thin ? slim : wide;
        if (model == null) {
            model = new PlayerModel<>(
                    mc.m_167973_().m_171103_(thin ? ModelLayers.f_171166_ : ModelLayers.f_171162_), thin);
            if (thin) {
                slim = model;
            } else {
                wide = model;
            }
        }

        // A body at rest: all parts shown, no swinging, arms hung at the sides.
        model.m_8009_(true);
        model.f_102610_ = false;
        model.f_102817_ = false;
        model.f_102609_ = false;
        model.f_102608_ = 0.0f;

        // Sine with amplitude 0.02. It repeats every 2π/0.08 ≈ 78.5 units of time.
        float breath = Mth.m_14031_(time * 0.08f) * 0.02f;
        for (ModelPart part : new ModelPart[]{
                model.f_102808_, model.f_102809_, model.f_102810_, model.f_103378_,
                model.f_102811_, model.f_102812_, model.f_103375_, model.f_103374_,
                model.f_102813_, model.f_102814_, model.f_103377_, model.f_103376_}) {
            // Zero every part, sleeves and jacket too, so no angle from an earlier draw carries
            // over.
            part.f_104203_ = part.f_104204_ = part.f_104205_ = 0.0f;
        }
        // Arms tilt out by mirrored angles of 0.04 to 0.08 radians as the breath swings ±0.02.
        model.f_102811_.f_104205_ = 0.06f + breath;
        model.f_102812_.f_104205_ = -0.06f - breath;
        // Sleeves copy the arm pose, so this must come after the arms are set.
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);

        pose.m_85836_();
        // Face the body along the given yaw.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw));
        // Lie back: lift slightly with the breath, tip onto the back.
        pose.m_85837_(0.0, 0.13 + breath, 0.9);
        pose.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
        // Flips x and y and shrinks to 15/16, matching the player renderer's scale.
        pose.m_85841_(-0.9375f, -0.9375f, 0.9375f);
        // Shift the model origin to the body's pivot, as the player renderer does.
        pose.m_85837_(0.0, -1.501, 0.0);

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(skin));
        model.m_7695_(pose, vc, light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        // Balances the push above, leaving the caller's stack as it was.
        pose.m_85849_();
    }
}
