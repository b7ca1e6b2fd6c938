// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The player model's parts and pose flags; rendering is a no-op. */
public class PlayerModel<T extends LivingEntity> {
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_;
    public boolean f_102817_;
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    public final ModelPart f_103374_, f_103375_, f_103376_, f_103377_, f_103378_;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        this.slim = slim;
        // A missing part name never fails here, because the stub part makes children on demand;
        // Minecraft's child lookup throws for an unknown name instead.
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    public boolean slim() { return slim; }

    public void m_8009_(boolean visible) {
        for (ModelPart p : new ModelPart[]{f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_,
                f_102814_, f_103374_, f_103375_, f_103376_, f_103377_, f_103378_}) p.f_104207_ = visible;
    }

    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) { }
}
