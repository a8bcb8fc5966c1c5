/* Stand-in for the text renderer: every character is ADVANCE pixels wide and lines are field_2000 pixels tall. Not
   the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** The face that paint uses: java.awt's monospaced one, 8 px. */
    private static final Font FACE = new Font(Font.MONOSPACED, Font.PLAIN, 8);
    /** Horizontal advance of every character, in pixels. */
    public static final int ADVANCE = 6;
    /** Line height in pixels. */
    public int field_2000 = 9;

    /** Paints a string into an image as this font lays it out: each character in its ADVANCE-wide cell, baseline 7
     *  below y; with shadow, first a copy at (+1, +1) in a quarter of the colour, the alpha kept. */
    public void paint(Graphics2D g, String s, int x, int y, int argb, boolean shadow) {
        if (shadow) paint(g, s, x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), false);
        g.setFont(FACE);
        g.setColor(new Color(argb, true));
        int i = 0;
        for (int cp : s.codePoints().toArray()) g.drawString(Character.toString(cp), x + ADVANCE * i++, y + 7);
    }

    /** Width of a string: characters (code points) times ADVANCE. */
    public int method_1727(String s) { return s.codePointCount(0, s.length()) * ADVANCE; }

    public int method_27525(class_5348 text) { return method_1727(text.getString()); }

    public int method_30880(class_5481 text) { return method_1727(text.text()); }

    /** The longest prefix of s that fits in maxWidth. */
    public String method_27523(String s, int maxWidth) {
        int n = Math.max(0, Math.min(s.codePointCount(0, s.length()), maxWidth / ADVANCE));
        return s.substring(0, s.offsetByCodePoints(0, n));
    }

    /** The text cut to the longest prefix that fits in maxWidth. */
    public class_5348 method_1714(class_5348 text, int maxWidth) {
        String s = method_27523(text.getString(), maxWidth);
        return () -> s;
    }

    /** Wraps the text into lines no wider than maxWidth: breaks at '\n', then between words; a word wider than a
     *  line is split by characters. An empty paragraph gives an empty line. */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_5481> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String cand = line.length() == 0 ? word : line + " " + word;
                if (line.length() == 0 || method_1727(cand) <= maxWidth) { line.setLength(0); line.append(cand); }
                else { add(out, line.toString()); line.setLength(0); line.append(word); }
                // a single word too wide for a line is split by characters
                while (method_1727(line.toString()) > maxWidth && line.length() > 1) {
                    String head = method_27523(line.toString(), maxWidth);
                    if (head.isEmpty()) head = line.substring(0, line.offsetByCodePoints(0, 1));
                    add(out, head);
                    line.delete(0, head.length());
                }
            }
            add(out, line.toString());
        }
        return out;
    }

    private static void add(List<class_5481> out, String s) { out.add(() -> s); }
}
