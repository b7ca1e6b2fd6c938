// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;
    private final List<T> values;

    protected Property(String name, Class<T> type, List<T> values) {
        this.name = name;
        this.type = type;
        this.values = List.copyOf(values);
    }

    public String m_61708_() { return name; }
    public Collection<T> m_6908_() { return values; }
    /**
     * Enum values are named here by their lower-cased constant name, while Minecraft's enum
     * properties use each value's serialized name from StringRepresentable.
     */
    public String m_6940_(T value) { return value instanceof Enum<?> e ? e.name().toLowerCase() : String.valueOf(value); }

    public Optional<T> m_6215_(String text) {
        for (T v : values) if (m_6940_(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    @Override public String toString() { return name; }
}
