// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.renderer.texture;

/** A GPU texture: nothing is uploaded here. */
public abstract class AbstractTexture implements AutoCloseable {

    @Override
    public void close() { }
}
