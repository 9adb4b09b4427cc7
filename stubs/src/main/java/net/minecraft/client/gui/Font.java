// Stand-in for Minecraft's Font: a fixed-width font, 6 px per character and 9 px per line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int f_92710_ = 9;

    public int m_92852_(Component text) { return width(text.getString()); }

    /** Word-wraps the text into lines at most width pixels wide (a longer word is cut). */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        int max = Math.max(1, width / 6);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > max) { lines.add(new FormattedCharSequence(line.toString())); line.setLength(0); }
                for (; word.length() > max; word = word.substring(max)) lines.add(new FormattedCharSequence(word.substring(0, max)));
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }

    /** Host: the width of a plain string. */
    public int width(String text) { return 6 * text.length(); }
}
