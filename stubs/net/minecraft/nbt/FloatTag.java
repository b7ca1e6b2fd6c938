// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;
    private FloatTag(float data) { this.data = data; }
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }
    public byte m_7060_() { return 5; }
    public Number m_8103_() { return data; }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeFloat(data); }
    @Override public String toString() { return data + "f"; }
}
