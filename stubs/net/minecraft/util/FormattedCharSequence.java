// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.util;

/** A line of text ready to draw; text() gives the plain string. */
public interface FormattedCharSequence {
    default String text() { return toString(); }
    static FormattedCharSequence of(String s) {
        return new FormattedCharSequence() {
            public String text() { return s; }
            public String toString() { return s; }
        };
    }
}
