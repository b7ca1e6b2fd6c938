// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

public class IntArrayTag implements Tag {
    private int[] data;
    public IntArrayTag(int[] data) { this.data = data; }
    public IntArrayTag(java.util.List<Integer> data) { this(data.stream().mapToInt(Integer::intValue).toArray()); }
    public int[] m_128648_() { return data; }
    public byte m_7060_() { return 11; }
    public IntArrayTag m_6426_() { return new IntArrayTag(data.clone()); }
    public void m_6434_(java.io.DataOutput out) throws java.io.IOException { out.writeInt(data.length); for (int v : data) out.writeInt(v); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
    /**
     * Prints "[I;1, 2]" here, where Minecraft writes "[I;1,2]" with no spaces.
     */
    @Override public String toString() { return "[I;" + java.util.Arrays.toString(data).replaceAll("[\\[\\]]", "") + "]"; }
}
