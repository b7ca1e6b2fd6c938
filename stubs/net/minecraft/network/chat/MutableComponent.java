// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/** A literal text or a translation key with args, a style, and appended siblings. */
public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args == null ? new Object[0] : args); }

    /** Literal text, or null for a translatable. */
    public String text() { return text; }
    /** Translation key, or null for a literal. */
    public String key() { return key; }
    public Object[] args() { return args; }
    /** This component's own text, without siblings. */
    public String contents() { return key != null ? Lang.format(key, args) : text; }

    public String getString() {
        StringBuilder b = new StringBuilder(contents());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }
    public Style m_7383_() { return style; }
    public List<Component> m_7360_() { return siblings; }
    public MutableComponent m_6879_() { return new MutableComponent(text, key, args); }
    public MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }
    public MutableComponent m_6270_(Style s) { style = s; return this; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    public MutableComponent m_130938_(UnaryOperator<Style> f) { style = f.apply(style); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131140_(f); return this; }
    public MutableComponent m_130944_(ChatFormatting... fs) { style = style.m_131152_(fs); return this; }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(m.text, text) && java.util.Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.siblings.equals(siblings) && m.style.equals(style);
    }
    /**
     * The hash leaves out the style, unlike the game's MutableComponent, which hashes its
     * contents, style and siblings; components that differ only in style therefore share a hash
     * here, though equals still tells them apart.
     */
    @Override public int hashCode() { return java.util.Objects.hash(text, key, Arrays.hashCode(args), siblings); }
    @Override public String toString() { return getString(); }
}
