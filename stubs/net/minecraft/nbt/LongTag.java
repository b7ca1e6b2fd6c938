// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;
    private LongTag(long data) { this.data = data; }
    public static LongTag m_128882_(long v) { return new LongTag(v); }
    public byte m_7060_() { return 4; }
    public Number m_8103_() { return data; }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeLong(data); }
    @Override public String toString() { return data + "L"; }
}
