import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Writes the resource pack "/0" in the layout that Main.loadIndex reads: a short count, then per
 * record an int key, the unsigned short end offset of its body and a type byte; a short count of
 * alternate entries (none here); then the bodies, keys ascending. Types: 2 frames, 4 a string,
 * 5 a string array, 6 an image, 10 a sound header, 1 a clip body (read only by openResource).
 * The game has no art or sound of its own yet: images are plain single-colour placeholders of the
 * sizes the layout needs, clips are silent. Run by the build: java pack/MakePack.java OUTPUT
 */
public class MakePack {
    static final Map<Integer, byte[]> bodies = new TreeMap<>();
    static final Map<Integer, Integer> types = new TreeMap<>();
    static int nextImage = 1000;

    /** The two languages: their titles, their keys, and their texts in the order of TEXTS. */
    static final String[] TITLES = { "English", "Deutsch" };
    static final String[] LANGUAGES = { "en", "de" };

    public static void main(String[] args) throws IOException {
        string(-1986303398, "zoopip");
        string(-645979868, "ISO-8859-1");
        // Read in this order by GameCanvas; the last four are the game area and the screen.
        string(-1735276306, "50");
        string(-1295763103, "300");
        string(-234977608, "10552067");
        string(-300640086, "176");
        string(-1162902877, "208");
        string(-286458012, "176");
        string(-723258583, "220");
        // Bitmap fonts: the menu fonts have no glyph art, so their tables are empty and text is
        // drawn in the phone's font; the rank glyphs are the ones drawCard indexes.
        string(1166992626, "");
        string(-183748891, "");
        string(1271772263, "");
        string(483657646, "1234567890JQKA");
        frames(1248223226, 0, 0, 0, -1);
        frames(-1960567587, 0, 0, 0, -1);
        frames(-803817377, 0, 0, 0, -1);
        frames(83732902, 14, 5, 7, -1);

        array(893623158, TITLES);
        array(1720292996, LANGUAGES);
        for (int l = 0; l < LANGUAGES.length; l++) {
            int language = LANGUAGES[l].hashCode();
            boolean de = l == 1;
            string(-2009153675 * language, de ? "ein Kartenspiel" : "a card game");
            string(-1063298364 * language, de ? "Bestenliste" : "High scores");
            // Soft-key labels by GameCanvas.lookupString id: 1, 2, 4, 7, 12.
            string(-1838635318 * language, de ? "Wählen" : "Select");
            string(-1697376683 * language, de ? "Zurück" : "Back");
            string(-1697044787 * language, de ? "Menü" : "Menu");
            string(943619486 * language, de ? "Ändern" : "Change");
            string(-1163118655 * language, de ? "Legen" : "Place");
            array(-1419023985 * language, de ? new String[] { "Ton", "Musik", "Sprache" }
                    : new String[] { "Sound", "Music", "Language" });
            array(2075187052 * language, de ? new String[] { "Aus", "An" } : new String[] { "Off", "On" });
            array(894666277 * language, de
                    ? new String[] { "Menü", "Einstellungen", "Menü", "Info", "Über", "Hilfe", "Pause", "Sprache" }
                    : new String[] { "Menu", "Settings", "Menu", "Info", "About", "Help", "Paused", "Language" });
            // Row ids: 0 new game, 1 settings, 2 exit, 3 about, 4 help, 5 info, 6 continue, 7 scores.
            array(666476559 * language, de
                    ? new String[] { "Neues Spiel", "Einstellungen", "Beenden", "Über", "Hilfe", "Info", "Weiter", "Bestenliste" }
                    : new String[] { "New game", "Settings", "Exit", "About", "Help", "Info", "Continue", "High scores" });
            array(883495614 * language, de
                    ? new String[] { "zoo pip", "ein Kartenspiel", "Version 1.0" }
                    : new String[] { "zoo pip", "a card game", "version 1.0" });
            array(-2039809740 * language, new String[] { de
                    ? "Lege jede gezogene Karte auf eines von vier Feldern oder in die Reserve zu drei Karten. "
                    + "Ein Feld mit 21 Punkten zählt 100 je Punkt und den Schnellbonus; fünf Karten unter 21 "
                    + "bringen 1500 mehr. Eine Reservekarte, die ein Feld auf 21 bringt, wertet es ebenso, ein "
                    + "Ass nur bei 10 oder 20. Ein Feld über 21 ist geschlossen; sind alle vier geschlossen, "
                    + "endet das Spiel. Wer jedes Feld einmal belegt und geleert hat, erhält 50000. "
                    + "Tasten: links und rechts wählen ein Feld, unten die Reserve, Feuer legt die Karte; "
                    + "1 bis 4 legen auf ein Feld, 0 in die Reserve."
                    : "Place each drawn card onto one of four fields or into the reserve of three cards. "
                    + "A field at 21 scores 100 a point plus the quick-hand bonus; five cards under 21 add "
                    + "1500 more. A reserve card that brings a field to 21 scores it too, an ace only at 10 "
                    + "or 20. A field over 21 is closed; when all four are closed, the game ends. Play on "
                    + "and clear every field once for 50000 more. "
                    + "Keys: left and right choose a field, down the reserve, fire places the card; "
                    + "1 to 4 place onto a field, 0 into the reserve." });
        }

        // Art: one frame record per key, each frame a region of one placeholder image.
        frames(319462945, 1, 100, 60, 0x2e7d32);                  // logo
        frames(1910534436, 1, 176, 208, 0x0b3d0b);                // table background
        frames(1320638594, 1, 120, 28, 0x7b1f1f);                 // title
        frames(287394152, 1, 8, 8, 0x145214);                     // tile
        frames(-1090923188, 1, 8, 8, 0x3050a0);                   // header of the current hand
        frames(-1556430566, 1, 8, 8, 0x600000);                   // header of a hand over 21
        frames(1780856360, 1, 50, 16, 0x303030);                  // soft-key button
        int[] borders = { 538732147, -1438516179, 476436924, -1849632700, -1230730605, 1960734699 };
        for (int i = 0; i < borders.length; i++) {
            frames(borders[i], 1, 3, 3, 0xc0a040);                // corners, table lines and edges
        }
        frames(-1230547968, 1, 8, 3, 0xc0a040);                   // border top
        frames(1960917336, 1, 3, 8, 0xc0a040);                    // border side
        frames(-172125480, 1, 8, 2, 0xc0a040);                    // panel line
        frames(-172081141, 1, 8, 1, 0x803020);                    // divider
        frames(1542230830, 1, 7, 4, 0xffffff);                    // scroll arrows
        frames(1834005543, 1, 7, 4, 0xffffff);
        frames(1319531708, 1, 146, 14, 0x202020);                 // score box
        frames(1828234752, 1, 20, 28, 0xfff0a0);                  // card frames: current card,
        appendFrame(1828234752, 20, 28, 0xffffff);                // other cards,
        appendFrame(1828234752, 20, 28, 0x3050a0);                // card back
        frames(1828510893, 4, 9, 9, -1);                          // suit glyphs

        // Sound: a header (the clip's key and content type) under each key that is played, and
        // each sound's clip: a tenth of a second or so for the effects, a second of music.
        int[] effects = { 1649387459, 745771088, 1026534575, 1027359453, -308168417, 1763519618, -157982409 };
        for (int i = 0; i < effects.length; i++) {
            put(2000 + i, 1, silentWav(800 + 80 * i));
            soundHeader(effects[i], 2000 + i);
        }
        put(2100, 1, silentWav(8000));
        soundHeader(171796802, 2100);

        write(new File(args[0]));
    }

    static void put(int key, int type, byte[] body) {
        if (bodies.put(key, body) != null) {
            throw new IllegalStateException("key " + key + " twice");
        }
        types.put(key, type);
    }

    static void string(int key, String value) throws IOException {
        put(key, 4, value.getBytes("UTF-8"));
    }

    static void array(int key, String[] values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(values.length);
        for (String value : values) {
            byte[] utf8 = value.getBytes("UTF-8");
            out.writeShort(utf8.length);
            out.write(utf8);
        }
        put(key, 5, bytes.toByteArray());
    }

    /** count frames of width x height, side by side on one image of the colour (-1 transparent). */
    static void frames(int key, int count, int width, int height, int colour) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(count);
        if (count > 0) {
            int image = image(width * count, height, colour);
            for (int i = 0; i < count; i++) {
                bytes.write(frame(image, i * width, width, height));
            }
        }
        put(key, 2, bytes.toByteArray());
    }

    /** Adds a frame of its own image and colour to the frame record under key. */
    static void appendFrame(int key, int width, int height, int colour) throws IOException {
        byte[] old = bodies.remove(key);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(old[0] + 1);
        bytes.write(old, 1, old.length - 1);
        bytes.write(frame(image(width, height, colour), 0, width, height));
        types.remove(key);
        put(key, 2, bytes.toByteArray());
    }

    /** The 17 bytes that SavedState.read takes. */
    static byte[] frame(int image, int offsetX, int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(image);
        out.writeShort(width);
        out.writeShort(height);
        out.writeShort(offsetX);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeBoolean(false);
        return bytes.toByteArray();
    }

    static int image(int width, int height, int colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int argb = colour < 0 ? 0 : 0xff000000 | colour;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        put(nextImage, 6, png.toByteArray());
        return nextImage++;
    }

    static void soundHeader(int key, int clip) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(clip);
        out.writeUTF("audio/x-wav");
        put(key, 10, bytes.toByteArray());
    }

    /** A WAV file of the given number of silent samples: 8000 Hz, 16-bit signed, mono. */
    static byte[] silentWav(int samples) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int dataLength = samples * 2;
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(16000));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
        out.write(new byte[dataLength]);
        return bytes.toByteArray();
    }

    static void write(File file) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream index = new DataOutputStream(header);
        index.writeShort(bodies.size());
        for (Map.Entry<Integer, byte[]> entry : bodies.entrySet()) {
            body.write(entry.getValue());
            if (body.size() > 0xFFFF) {
                throw new IllegalStateException("the bodies pass 64 KiB at key " + entry.getKey());
            }
            index.writeInt(entry.getKey());
            index.writeShort(body.size());
            index.writeByte(types.get(entry.getKey()));
        }
        index.writeShort(0);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            header.writeTo(out);
            body.writeTo(out);
        }
    }
}
