// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class ByteArrayTag implements Tag {
    private byte[] data;
    public ByteArrayTag(byte[] data) { this.data = data; }
    public byte[] m_128227_() { return data; }
    public byte m_7060_() { return 7; }
    public ByteArrayTag m_6426_() { return new ByteArrayTag(data.clone()); }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeInt(data.length); out.write(data); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
    /**
     * Prints "[B;1, 2]" here, where Minecraft writes "[B;1B,2B]".
     */
    @Override public String toString() { return "[B;" + java.util.Arrays.toString(data).replaceAll("[\\[\\]]", "") + "]"; }
}
