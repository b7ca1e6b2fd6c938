// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.blaze3d.vertex;

/** Rendering is a no-op here: every consumer swallows its vertices. */
public interface VertexConsumer {
    VertexConsumer NOOP = new VertexConsumer() {};
}
