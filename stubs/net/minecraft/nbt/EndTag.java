// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public final class EndTag implements Tag {
    public static final EndTag f_128534_ = new EndTag();
    private EndTag() {}
    public byte m_7060_() { return 0; }
    public EndTag m_6426_() { return this; }
    public void m_6434_(java.io.DataOutput out) {}
    @Override public String toString() { return "END"; }
}
