// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.blaze3d.vertex;

/** Rendering is a no-op here: every consumer swallows its vertices. */
public interface VertexConsumer {
    VertexConsumer NOOP = new VertexConsumer() {};

    default VertexConsumer m_5483_(double x, double y, double z) { return this; }
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    default VertexConsumer m_7421_(float u, float v) { return this; }
    default VertexConsumer m_85969_(int light) { return this; }
    default VertexConsumer m_86008_(int overlay) { return this; }
    default VertexConsumer m_5601_(float x, float y, float z) { return this; }
    default void m_5752_() { }
}
