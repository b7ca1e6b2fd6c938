// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
