// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268462_) {
    public DamageType(String msgId) { this(msgId, 0.1f); }
    public String m_269150_() { return f_268677_; }
}
