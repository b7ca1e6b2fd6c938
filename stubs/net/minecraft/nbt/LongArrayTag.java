// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class LongArrayTag implements Tag {
    private long[] data;
    public LongArrayTag(long[] data) { this.data = data; }
    public LongArrayTag(java.util.List<Long> data) { this(data.stream().mapToLong(Long::longValue).toArray()); }
    public long[] m_128851_() { return data; }
    public int size() { return data.length; }
    public byte m_7060_() { return 12; }
    public LongArrayTag m_6426_() { return new LongArrayTag(data.clone()); }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeInt(data.length); for (long v : data) out.writeLong(v); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
    /**
     * Prints "[L;1, 2]" here, where Minecraft writes "[L;1L,2L]" with an L on each element.
     */
    @Override public String toString() { return "[L;" + java.util.Arrays.toString(data).replaceAll("[\\[\\]]", "") + "]"; }
}
