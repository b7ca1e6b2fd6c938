// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Plain metrics: every character is {@link #CHAR_WIDTH} px wide, lines are 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    /** One wrapped line of text, as returned by {@link #m_92923_}. */
    public record Line(String text) implements FormattedCharSequence {
        @Override public String toString() { return text; }
    }

    public int m_92895_(String s) { return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR_WIDTH; }

    public int m_92852_(Component c) { return m_92895_(c.getString()); }

    /** The longest prefix of {@code s} that fits in {@code width}. */
    public String m_92834_(String s, int width) {
        int n = Math.max(0, Math.min(s.codePointCount(0, s.length()), width / CHAR_WIDTH));
        return s.substring(0, s.offsetByCodePoints(0, n));
    }

    /** Word-wraps the text to {@code width}; explicit newlines break too; over-long words are cut. */
    public List<FormattedCharSequence> m_92923_(Component c, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String s : split(c.getString(), width)) out.add(new Line(s));
        return out;
    }

    public List<String> split(String text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > max) {
                    if (line.length() > 0) { out.add(line.toString()); line.setLength(0); }
                    out.add(word.substring(0, max));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    out.add(line.toString());
                    line.setLength(0);
                } else if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            out.add(line.toString());
        }
        return out;
    }

    public static String text(FormattedCharSequence s) { return s == null ? "" : s.toString(); }
}
