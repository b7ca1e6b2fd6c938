// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.util;

/** A line of text ready to draw; text() gives the plain string. */
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = of("");
    default String text() { return toString(); }
    static FormattedCharSequence of(String s) {
        return new FormattedCharSequence() {
            public String text() { return s; }
            public String toString() { return s; }
        };
    }
    static FormattedCharSequence m_13714_(String s, net.minecraft.network.chat.Style style) { return of(s); }
    static FormattedCharSequence m_13693_(FormattedCharSequence a, FormattedCharSequence b) { return of(a.text() + b.text()); }
}
