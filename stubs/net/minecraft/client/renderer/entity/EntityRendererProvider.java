// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet models;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet models, Font font) {
            this.dispatcher = dispatcher;
            this.models = models;
            this.font = font;
        }

        /** The context of the running client. */
        public Context() {
            this(Minecraft.m_91087_().m_91290_(), Minecraft.m_91087_().m_167973_(), Minecraft.m_91087_().f_91062_);
        }

        public EntityRenderDispatcher m_174022_() { return dispatcher; }
        public EntityModelSet m_174027_() { return models; }
        public Font m_174028_() { return font; }
    }
}
