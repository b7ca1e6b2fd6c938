/*
 * Draws a DreamerBody by handing its yaw, owner, light and animation time to SleepingBody.render.
 * Within 24 blocks of the camera it adds a purple name label. That label replaces the usual name
 * tag, which is turned off for this entity.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.dream.DreamerBody;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Draws a dreamer's sleeping body, with the owner's name when the camera is close. */
public final class DreamerBodyRenderer extends EntityRenderer<DreamerBody> {

    public DreamerBodyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.6f;
    }

    @Override
    public void m_7392_(DreamerBody body, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // The tick count plus the partial tick gives a smooth time value between ticks.
        SleepingBody.render(pose, buffers, body.m_146908_(), body.owner(), light, body.f_19797_ + partial);

        // The value is compared with 24 squared, so the label appears only within 24 blocks.
        if (this.f_114476_.m_114471_(body) < 24.0 * 24.0) {
            m_7649_(body, Component.m_237113_("\u263d " + body.ownerName() + " \u00b7 zzz")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), pose, buffers, light);
        }

        super.m_7392_(body, yaw, partial, pose, buffers, light);
    }

    /** The name tag is drawn in render instead. */
    @Override
    protected boolean m_6512_(DreamerBody body) {
        return false;
    }

    @Override
    public ResourceLocation m_5478_(DreamerBody body) {
        return new ResourceLocation("textures/entity/player/wide/steve.png");
    }
}
