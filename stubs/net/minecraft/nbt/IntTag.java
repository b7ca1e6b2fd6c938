// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;
    private IntTag(int data) { this.data = data; }
    public static IntTag m_128679_(int v) { return new IntTag(v); }
    public byte m_7060_() { return 3; }
    public Number m_8103_() { return data; }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeInt(data); }
    @Override public String toString() { return data + ""; }
}
