package unnamed;

import biz.cyridor.zoopip.Main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font: each configured pair is a string of characters from the pack and their glyph
 * frames. A character that no pair holds is drawn in the phone's small font, in the font's
 * colour, so text stays readable where the pack has no glyph for it.
 */
public final class TextRenderer {
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final int colour = 16767368;
    private String chars = "";
    private Sprite[] glyphs = new Sprite[0];
    public int lineHeight;
    /** The width of the widest glyph, or of a digit of the phone's font while there is none. */
    public int charWidth;

    public TextRenderer(int charsKey, int glyphsKey) {
        this.configure(charsKey, glyphsKey);
    }

    /**
     * Adds the characters under charsKey, drawn with the frames under glyphsKey.
     */
    public final void configure(int charsKey, int glyphsKey) {
        String text = Main.getString(charsKey);
        Sprite[] frames = Main.wrapEntries(glyphsKey);
        int count = Math.min(text.length(), frames.length);
        Sprite[] all = new Sprite[this.glyphs.length + count];
        System.arraycopy(this.glyphs, 0, all, 0, this.glyphs.length);
        System.arraycopy(frames, 0, all, this.glyphs.length, count);
        this.chars = this.chars + text.substring(0, count);
        this.glyphs = all;
        this.lineHeight = font.getHeight();
        this.charWidth = all.length == 0 ? font.charWidth('0') : 0;
        for (int i = 0; i < all.length; i++) {
            this.lineHeight = Math.max(this.lineHeight, all[i].height());
            this.charWidth = Math.max(this.charWidth, all[i].width());
        }
    }

    private int widthOf(char c) {
        int index = this.chars.indexOf(c);
        return index < 0 ? font.charWidth(c) : this.glyphs[index].width();
    }

    /**
     * Draws text on the baseline y, placed across by the anchor's HCENTER, then RIGHT bit, else
     * from x. The vertical bits are not read: the callers' y is always where the text stands.
     */
    public final void draw(Graphics g, String text, int x, int y, int anchor) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += this.widthOf(text.charAt(i));
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        int oldColour = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(colour);
        g.setFont(font);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = this.chars.indexOf(c);
            if (index < 0) {
                g.drawChar(c, x, y, Graphics.BASELINE | Graphics.LEFT);
            } else {
                this.glyphs[index].draw(g, x, y - this.glyphs[index].height());
            }
            x += this.widthOf(c);
        }
        g.setColor(oldColour);
        g.setFont(oldFont);
    }

    /**
     * Breaks text into lines no wider than width, measured in the phone's font, at spaces and at
     * line breaks. A word wider than a line is cut when breakWords is set, else it keeps a line of
     * its own.
     */
    public static String[] wrap(String text, int width, boolean breakWords) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                lines.addElement(line);
                joined = word;
            }
            line = joined;
            while (breakWords && line.length() > 1 && font.stringWidth(line) > width) {
                int cut = line.length() - 1;
                while (cut > 1 && font.substringWidth(line, 0, cut) > width) {
                    cut--;
                }
                lines.addElement(line.substring(0, cut));
                line = line.substring(cut);
            }
            if (end == text.length() || text.charAt(end) == '\n') {
                lines.addElement(line);
                line = "";
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
