// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** Plain style: the formattings applied (not rendered). */
public final class Style {
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class), null);
    private final Set<ChatFormatting> formats;
    private final Integer color;

    private Style(Set<ChatFormatting> formats, Integer color) { this.formats = formats; this.color = color; }
    private Style with(ChatFormatting f, boolean on) {
        EnumSet<ChatFormatting> s = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (on) s.add(f); else s.remove(f);
        return new Style(s, color);
    }
    public Style m_131140_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) {
            EnumSet<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
            for (ChatFormatting x : formats) if (!x.m_126664_()) s.add(x);
            s.add(f);
            return new Style(s, f.m_126665_());
        }
        return with(f, true);
    }
    public Style m_131152_(ChatFormatting... fs) { Style s = this; for (ChatFormatting f : fs) s = s.m_131140_(f); return s; }
    /**
     * False and null both just clear the flag, so an explicit false is not kept apart from unset
     * as it is in Minecraft's Style, which keeps and serializes it.
     */
    public Style m_131136_(Boolean b) { return with(ChatFormatting.BOLD, Boolean.TRUE.equals(b)); }
    public Style m_131155_(Boolean b) { return with(ChatFormatting.ITALIC, Boolean.TRUE.equals(b)); }
    public Style m_131162_(Boolean b) { return with(ChatFormatting.UNDERLINE, Boolean.TRUE.equals(b)); }
    public boolean m_131154_() { return formats.contains(ChatFormatting.BOLD); }
    public boolean m_131161_() { return formats.contains(ChatFormatting.ITALIC); }
    public boolean m_131171_() { return formats.contains(ChatFormatting.UNDERLINE); }
    public Integer color() { return color; }
    public Set<ChatFormatting> formats() { return formats; }
    @Override public boolean equals(Object o) { return o instanceof Style s && s.formats.equals(formats) && java.util.Objects.equals(s.color, color); }
    @Override public int hashCode() { return formats.hashCode() * 31 + java.util.Objects.hashCode(color); }
    @Override public String toString() { return "Style" + formats; }
}
