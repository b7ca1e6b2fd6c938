// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Builds the renderers registered through Forge's RegisterRenderers (on first use) and answers camera distances. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final ItemInHandRenderer itemInHand = new ItemInHandRenderer();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityType<?> type = entity.m_6095_();
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> p = EntityRenderersEvent.RENDERERS.get(t);
            return p == null ? null : p.m_174009_(new EntityRendererProvider.Context());
        });
    }

    /** Builds every registered renderer now. */
    public Map<EntityType<?>, EntityRenderer<?>> createAll() {
        for (var e : EntityRenderersEvent.RENDERERS.entrySet())
            renderers.computeIfAbsent(e.getKey(), t -> e.getValue().m_174009_(new EntityRendererProvider.Context()));
        return renderers;
    }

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
