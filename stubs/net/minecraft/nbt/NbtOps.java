// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** The codec format for NBT tags (typed numbers, long/int arrays, lists, compounds). */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();
    private NbtOps() {}

    public Tag empty() { return EndTag.f_128534_; }
    public Tag createNumeric(Number n) { return DoubleTag.m_128500_(n.doubleValue()); }
    public Tag createByte(byte b) { return ByteTag.m_128266_(b); }
    public Tag createShort(short s) { return ShortTag.m_129258_(s); }
    public Tag createInt(int i) { return IntTag.m_128679_(i); }
    public Tag createLong(long l) { return LongTag.m_128882_(l); }
    public Tag createFloat(float f) { return FloatTag.m_128566_(f); }
    public Tag createDouble(double d) { return DoubleTag.m_128500_(d); }
    public Tag createBoolean(boolean b) { return ByteTag.m_128273_(b); }
    public Tag createString(String s) { return StringTag.m_129297_(s); }
    public Tag createLongList(LongStream s) { return new LongArrayTag(s.toArray()); }
    /**
     * Always builds a ListTag, also for int and byte streams, which are not overridden here; the
     * game's NbtOps gives a ByteArrayTag, IntArrayTag or LongArrayTag when the first element is a
     * byte, int or long tag, and overrides the int and byte stream methods to make those arrays.
     */
    public Tag createList(Stream<Tag> values) { ListTag l = new ListTag(); values.forEach(l::add); return l; }
    public Tag createMap(Map<String, Tag> entries) { CompoundTag c = new CompoundTag(); entries.forEach(c::m_128365_); return c; }

    public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error(() -> "Not a number: " + t);
    }
    public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error(() -> "Not a string: " + t);
    }
    public DataResult<Stream<Tag>> getStream(Tag t) {
        if (t instanceof ListTag l) return DataResult.success(l.stream());
        if (t instanceof LongArrayTag a) return DataResult.success(LongStream.of(a.m_128851_()).mapToObj(LongTag::m_128882_));
        if (t instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.m_128648_()).mapToObj(IntTag::m_128679_));
        if (t instanceof ByteArrayTag a) { byte[] b = a.m_128227_(); return DataResult.success(IntStream.range(0, b.length).mapToObj(i -> ByteTag.m_128266_(b[i]))); }
        return DataResult.error(() -> "Not a list: " + t);
    }
    public DataResult<LongStream> getLongStream(Tag t) {
        return t instanceof LongArrayTag a ? DataResult.success(LongStream.of(a.m_128851_())) : DynamicOps.super.getLongStream(t);
    }
    public DataResult<Map<String, Tag>> getMap(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.m_128431_()) m.put(k, c.m_128423_(k));
        return DataResult.success(m);
    }
    @Override public String toString() { return "NBT"; }
}
