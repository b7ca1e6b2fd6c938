// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;
    public static final ByteTag f_128255_ = new ByteTag((byte) 0), f_128256_ = new ByteTag((byte) 1);
    public static ByteTag m_128273_(boolean b) { return b ? f_128256_ : f_128255_; }
    private ByteTag(byte data) { this.data = data; }
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }
    public byte m_7060_() { return 1; }
    public Number m_8103_() { return data; }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeByte(data); }
    @Override public String toString() { return data + "b"; }
}
