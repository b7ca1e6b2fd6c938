// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;

        /** The context of the running client. */
        public Context() { this.dispatcher = Minecraft.m_91087_().m_91290_(); }

        public EntityRenderDispatcher m_174022_() { return dispatcher; }
    }
}
