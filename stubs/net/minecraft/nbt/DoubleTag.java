// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;
    private DoubleTag(double data) { this.data = data; }
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }
    public byte m_7060_() { return 6; }
    public Number m_8103_() { return data; }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeDouble(data); }
    @Override public String toString() { return data + "d"; }
}
