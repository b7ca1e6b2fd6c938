// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Answers camera distances and light; draws nothing. */
public class EntityRenderDispatcher {
    private final ItemInHandRenderer itemInHand = new ItemInHandRenderer();

    /** Squared distance from the camera entity (infinite without one). */
    public double m_114471_(Entity entity) {
        Entity cam = Minecraft.m_91087_().m_91288_();
        if (cam == null) return Double.MAX_VALUE;
        Vec3 p = entity.m_20182_();
        return cam.m_20182_().m_82531_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    public <E extends Entity> int m_114394_(E entity, float partial) { return LevelRenderer.FULL_BRIGHT; }

    public ItemInHandRenderer m_234586_() { return itemInHand; }
}
