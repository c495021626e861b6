package unnamed;

import biz.cyridor.zoopip.Main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What is saved across starts: the settings (0 sound, 1 music, 2 the language index when there
 * is more than one language) and the high-score table of ten names and scores.
 */
public final class Config {
    public static int[] settings;
    public static String[] names;
    public static int[] scores;
    /** The name just entered; drawScoreTable lights the row that holds this very String. */
    public static String lastName = "";
    /** Id of the record in the store, or -1 while none has been added. */
    public static int recordId = -1;

    public static void write(DataOutputStream out) throws IOException {
        for (int i = 0; i < settings.length; i++) {
            out.writeByte(settings[i]);
        }
        out.writeByte(names.length);
        for (int i = 0; i < names.length; i++) {
            out.writeUTF(names[i]);
            out.writeInt(scores[i]);
        }
    }

    public static void read(DataInputStream in) throws IOException {
        // The settings length follows MenuPage.isExtended, as in Main.resetState.
        settings = new int[MenuPage.isExtended ? 3 : 2];
        for (int i = 0; i < settings.length; i++) {
            settings[i] = in.readByte();
        }
        int count = in.readByte() & 0xFF;
        names = new String[count];
        scores = new int[count];
        for (int i = 0; i < count; i++) {
            names[i] = in.readUTF();
            scores[i] = in.readInt();
        }
        // Sorting sets the lowest score as the one a new game must beat.
        Main.sortParallel(names, scores);
    }
}
