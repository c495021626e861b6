/*
 * Loads a packed resource bundle from the JAR resource "/0" and serves its strings, byte blocks,
 * entry arrays, images and audio players by integer key, and it also keeps the score table and
 * settings in a record store. The constructor must run loadIndex before openStorage, because the
 * record store name is itself a string resource. openResource reports each record's size through
 * the shared static currentLength, which loadImage and createPlayer read right after calling it.
 * Sound playback checks the settings array and GameSession state before creating a Player.
 */
package biz.cyridor.zoopip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.BlackjackGame;
import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.GameHost;
import unnamed.GameSession;
import unnamed.MenuPage;
import unnamed.SavedState;
import unnamed.Sprite;

public class Main extends MIDlet
{
    /**
     * Keys of the records stored in "/0", read in file order; searchIndex binary-searches this
     * array, so it must be sorted ascending.
     */
    private static int[] keys;

    /**
     * Cumulative end offset of each "/0" record, relative to the end of the header; record i spans
     * offsets[i-1] (or 0) up to offsets[i].
     */
    private static int[] offsets;

    /**
     * Record type codes: 2 entry array, 4 string, 5 string array, 6 and 10 raw bytes; loadIndex
     * skips any other code and leaves it for openResource.
     */
    private static int[] types;

    /**
     * Keys of records kept in other resource files, also sorted ascending for searchIndex.
     */
    private static int[] altKeys;

    /**
     * For each alternate key, the number whose base-36 text names its resource file, for example
     * 11 gives "/b".
     */
    private static int[] fileIds;

    /**
     * Cumulative end offset of each alternate record within its file; entries for the same file
     * must be adjacent so the previous entry gives the start.
     */
    private static int[] altOffsets;

    /**
     * Byte length of the record most recently located by openResource; it is overwritten by the
     * next call, so read it before opening another record.
     */
    private static int currentLength;


    private static String imageUrl;

    /**
     * Records decoded at startup, keyed by Integer, holding a String, String[], SavedState[] or
     * byte[] depending on the record type.
     */
    private static Hashtable resources;
    /**
     * Last player started by playSound; it is replaced on each call.
     */
    public static Player soundPlayer;

    /**
     * Looping player started by playLoop and released by stopLoopPlayer.
     */
    private static Player loopPlayer;

    static {
        keys = null;
        offsets = null;
        types = null;
        altKeys = null;
        fileIds = null;
        altOffsets = null;
        resources = new Hashtable();
        soundPlayer = null;
        loopPlayer = null;
    }
    
    /**
     * Any IOException from the bundle or startup steps is swallowed, and the canvas is still
     * created.
     */
    public Main() {
        try {
            loadIndex();
            openStorage();
            GameSession.init();
        }
        catch (IOException ioe) {    
        }
        try {
            new GameCanvas(this);
        }
        catch (Exception ee) {
        }
    }

    public void startApp() throws MIDletStateChangeException {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean arg0) throws MIDletStateChangeException {
    }

    /**
     * The header layout is a short count, then 7-byte entries (int key, short offset, byte type),
     * then a short count, then 7-byte alternate entries (int key, byte file, short offset); the
     * record bodies follow in the same order.
     */
    private static final void loadIndex() throws IOException {
        DataInputStream ds = new DataInputStream("".getClass().getResourceAsStream("/0"));
        int recordCount = ds.readShort();
        keys = new int[recordCount];
        offsets = new int[recordCount];
        types = new int[recordCount];
        int i = 0;
        while (i < recordCount) {
            keys[i] = ds.readInt();
            // The offset is masked to read as unsigned, 0 to 65535.
            offsets[i] = ds.readShort() & 0xFFFF;
            types[i] = ds.readByte();
            i++;
        }
        int altCount = ds.readShort();
        altKeys = new int[altCount];
        fileIds = new int[altCount];
        altOffsets = new int[altCount];
        i = 0;
        while (i < altCount) {
            altKeys[i] = ds.readInt();
            fileIds[i] = ds.readByte() & 0xFF;
            altOffsets[i] = ds.readShort() & 0xFFFF;
            i++;
        }
        i = 0;
        while (i < recordCount) {
            int recordSize;
            int prevOffset;
            if (i == 0) {
                prevOffset = 0;
            } else {
                prevOffset = offsets[i - 1];
            }
            // Example: with offsets {10, 25}, record 1 has size 25 - 10 = 15.
            recordSize = offsets[i] - prevOffset;
            switch (types[i]) {
            case 2:
                byte[] rawRecord;
                // Types 2 and 5 read their own count-prefixed layout rather than recordSize bytes,
                // so the stream stays aligned only if that layout takes exactly recordSize bytes.
                int entryCount = ds.readByte() & 0xFF;
                SavedState[] entries = new SavedState[entryCount];
                int j = 0;
                while (j < entryCount) {
                    entries[j] = new SavedState();
                    entries[j].read(ds);
                    j++;
                }
                resources.put(new Integer(keys[i]), entries);
                break;
            case 4:
                rawRecord = new byte[recordSize];
                ds.readFully(rawRecord);
                resources.put(new Integer(keys[i]), new String(rawRecord, "UTF-8"));
                break;
            case 5:
                int stringCount = ds.readByte() & 0xFF;
                String[] strings = new String[stringCount];
                int k = 0;
                while (k < stringCount) {
                    byte[] str = new byte[ds.readShort()];
                    ds.readFully(str);
                    strings[k] = new String(str, "UTF-8");
                    k++;
                }
                resources.put(new Integer(keys[i]), strings);
                break;
            case 6:
            case 10:
                byte[] data = new byte[recordSize];
                ds.readFully(data);
                resources.put(new Integer(keys[i]), data);
                break;
            default:
                // Unhandled types are skipped by size, so openResource can still reach them later
                // by reopening the file.
                ds.skip(recordSize);
            }
            i++;
        }
        ds.close();
    }

    /**
     * The search starts at 65536 and halves its step for at most 18 rounds, clamping the step at 1
     * once it reaches 0. Example: for {3,7,9} and target 7, the position falls 65536, 32768 and so
     * on down to 8, then 4, then 2, where 9 > 7 moves it to 1, and 7 matches, so it returns 1. It
     * returns -1 when no match is found in those rounds.
     */
    private static final int searchIndex(int[] array, int target) {
        int position = 65536;
        int stepSize = 65536;
        int iteration = 0;

        while (iteration < 18) {
            stepSize >>= 1;
            if (stepSize == 0) {
                stepSize = 1;
            }

            if (position < 0) {
                position += stepSize;
            } else if (position >= array.length) {
                position -= stepSize;
            } else if (array[position] > target) {
                position -= stepSize;
            } else {
                if (array[position] >= target) {
                    return position;
                }
                position += stepSize;
            }

            ++iteration;
        }

        return -1;
    }

    public static DataInputStream openResource(int key) {
        int idx = searchIndex(keys, key);
        DataInputStream ds;
        int record;
        if (idx >= 0) {
            ds = new DataInputStream("".getClass().getResourceAsStream("/0"));
            int recordOffset = 0;
            // Two count shorts take 4 bytes, and each entry of either table takes 7 bytes, which
            // is where the record bodies begin.
            int headerSize = 4 + keys.length * 7 + altKeys.length * 7;
            if (idx == 0) {
                recordOffset = 0;
            } else {
                recordOffset = offsets[idx - 1];
            }

            currentLength = offsets[idx] - recordOffset;
            record = headerSize + recordOffset;
        } else {
            idx = searchIndex(altKeys, key);
            if (idx < 0) {
                return null;
            }
            // The file name is the file id in base 36, with a leading slash.
            String path = new StringBuffer().append("/").append(Integer.toString(Main.fileIds[idx], 36)).toString();
            ds = new DataInputStream("".getClass().getResourceAsStream(path));
            int start;
            // A record starts at the previous entry's end only when that entry lies in the same
            // file; otherwise it starts at 0.
            if (idx != 0 && Main.fileIds[idx - 1] == Main.fileIds[idx]) {
                start = altOffsets[idx - 1];
            } else {
                start = 0;
            }

            currentLength = altOffsets[idx] - start;
            record = start;
        }

        try {
            // The returned stream is positioned at the record start; the caller reads
            // currentLength bytes and closes it.
            ds.skip(record);
            return ds;
        } catch (IOException e) {
            return null;
        }
    }

    public static final String getString(int id) {
        return (String)resources.get(new Integer(id));
    }

    /**
     * The lookup key is the product, for example key 5 with scale 3 reads entry 15.
     */
    public static final String getScaledString(int key, int scale) {
        return (String)resources.get(new Integer(key * scale));
    }

    public static final String[] getScaledStringArray(int key, int scale) {
        return (String[])resources.get(new Integer(key * scale));
    }

    public static final String[] getStringArray(int id) {
        return (String[])resources.get(new Integer(id));
    }

    public static SavedState[] getEntries(int id) {
        return (SavedState[])resources.get(new Integer(id));
    }

    /**
     * Any failure, including an unknown key, yields null.
     */
    public static Image loadImage(int imageIdentifier) {
        Image image = null;
        try {
            DataInputStream ds = openResource(imageIdentifier);
            if (ds != null) {
                if (currentLength > 0) {
                    byte[] imageBytes = new byte[currentLength];
                    ds.readFully(imageBytes);
                    image = Image.createImage(imageBytes, 0, currentLength);
                } else {
                    // A zero-length record falls back to Image.createImage(imageUrl).
                    image = Image.createImage(imageUrl);
                }
                ds.close();
            } else {
                // For keys in neither table, the base-36 text of the absolute key is encoded and
                // decoded as image data.
                byte[] imageFilename = toUtf8Bytes(Integer.toString(Math.abs(imageIdentifier), 36));
                image = Image.createImage(imageFilename, 0, imageFilename.length);
            }
        }
        catch (Throwable imageError) {
        }
        return image;
    }

    /**
     * If the key is missing, getEntries returns null and the resulting exception gives a null
     * result.
     */
    public static Sprite[] wrapEntries(int id) {
        try {
            SavedState[] entries = getEntries(id);
            Sprite[] result = new Sprite[entries.length];
            for (int i = 0; i < entries.length; ++i) {
                SavedState entry = entries[i];
                result[i] = new Sprite(entry);
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty or missing array makes the index access throw, which gives null.
     */
    public static Sprite getFirstEntry(int key) {
        try {
            SavedState[] entries = getEntries(key);
            return new Sprite(entries[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The byte record under id is a small header: an int key of the audio data and a UTF content
     * type. The audio bytes are then read through openResource and currentLength, and the player
     * is realized before it is returned. Any failure returns null.
     */
    public static Player createPlayer(int id) {
        try {
            InputStream is = new ByteArrayInputStream((byte[])resources.get(new Integer(id)));
            DataInputStream header = new DataInputStream(is);
            int dataId = header.readInt();
            String contentType = header.readUTF();
            header.close();
            DataInputStream ds = openResource(dataId);
            byte[] audioData = new byte[currentLength];
            ds.readFully(audioData);
            ds.close();
            ByteArrayInputStream dataStream = new ByteArrayInputStream(audioData);
            DataInputStream mediaStream = new DataInputStream(dataStream);
            Player p = Manager.createPlayer(mediaStream, contentType);
            p.realize();
            return p;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Stops the player only if it has started, then frees it and clears the field so that a repeat
     * call returns at once.
     */
    public static void stopLoopPlayer() {
        if (loopPlayer == null) {
            return;
        }
        try {
            if (loopPlayer.getState() == Player.STARTED) {
                loopPlayer.stop();
            }
            loopPlayer.deallocate();
            loopPlayer.close();
            loopPlayer = null;
        } catch (Throwable e) {
        }
    }

    public static void playLoop(int id,int loopCount) {
        try {
            // Playback needs settings[1] equal to 1, plus one of: the game is over, settings[0] is
            // 0, or the canvas state is -3. A null player from createPlayer throws and is
            // swallowed.
            if(GameSession.game.gameOver && Config.settings[1] == 1 || !GameSession.game.gameOver && Config.settings[1] == 1 && Config.settings[0] == 0 || GameCanvas.gameState.state == -3 && Config.settings[1] == 1){
                loopPlayer = createPlayer(id);
                loopPlayer.setLoopCount(loopCount);
                loopPlayer.start();
            }
        }
        catch (Throwable e) {
        }
    }
    
    public static void playSound(int id,final int instances) {
        // Playback needs settings[0] equal to 1, and, once the game is over, settings[1] equal to
        // 0.
        if(GameSession.game.gameOver && Config.settings[0] == 1 && Config.settings[1] == 0 || !GameSession.game.gameOver && Config.settings[0] == 1){
            try {
                soundPlayer = createPlayer(id);
                if(instances == 1){
                    // A single-play sound frees itself when it ends or stops; for other counts the
                    // player stays open.
                    soundPlayer.addPlayerListener(new PlayerListener(){
                    public final void playerUpdate(Player p, String event, Object eventData) {
                        if(event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED || event == "stoppedAtTime"){
                            p.deallocate();
                            p.close();
                        }
                    }});
                }
                soundPlayer.setLoopCount(instances);
                soundPlayer.start();
            }
            catch (Throwable e ) {}
        }
    }
    
    /**
     * Deletes the store, ignoring a missing one, and rebuilds the defaults: ten "zoo pip" entries
     * with score 0.
     */
    private static final void resetState() throws RecordStoreException {
        try {
            RecordStore.deleteRecordStore(getString(-1986303398));
        } catch (RecordStoreException e) {
        }

        Config.lastName = "";
        Config.names = new String[10];
        Config.scores = new int[10];
    
        for(int i = 0; i < Config.names.length; ++i) {
            Config.names[i] = "zoo pip";
            Config.scores[i] = 0;
        }

        // The settings length follows MenuPage.isExtended and must match what Config.read and
        // Config.write expect.
        if (MenuPage.isExtended) {
            Config.settings = new int[]{1, 1, 0};
        } else {
            Config.settings = new int[]{1, 1};
        }

        // The save creates the store and its record; the load then reads it back, so
        // Config.recordId points at that record.
        saveState();
        loadState();
    }

    /**
     * Opening without create tells a first run, which resets to the defaults, apart from a later
     * run, which loads the saved data.
     */
    private static final void openStorage() {
        try {
            RecordStore rs = null;

            try {
                rs = RecordStore.openRecordStore(getString(-1986303398), false);
            } catch (Throwable e) {
            }

            if (rs == null) {
                resetState();
            } else {
                MenuPage.languageListFirst = false;
                rs.closeRecordStore();
                loadState();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Tries UTF-8 first, then the encoding named by a string resource, then the platform default.
     */
    public static byte[] toUtf8Bytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
          try {
            return str.getBytes(getString(-645979868));
          } catch (UnsupportedEncodingException e1) {
            return str.getBytes();
          }
        }
    }

    public static String fromUtf8Bytes(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          try {
            return new String(bytes, getString(-645979868));
          } catch (UnsupportedEncodingException e1) {
            return new String(bytes);  // Convert byte array directly to string
          }
        }
    }

    /**
     * Sorts in place, ascending by score, swapping names in step. Because the test is >=, equal
     * scores also swap; for example, scores {5,2,5} with names {a,b,c} end as {2,5,5} and {b,c,a}.
     * The lowest score then becomes BlackjackGame.targetPoints, and an empty array throws at
     * scores[0].
     */
    public static void sortParallel(String[] names, int[] scores) throws IOException {
        if(scores != null && names != null) {    
            for(int i = 0; i < scores.length - 1; ++i) {
                for(int j = i + 1; j < scores.length; ++j) {
                    if(scores[i] >= scores[j]) {
                        int itmpold = scores[j];
                        scores[j] = scores[i];
                        scores[i] = itmpold;
                        String atmpold = names[j];
                        names[j] = names[i];
                        names[i] = atmpold;
                    }
                }
            }

            BlackjackGame.targetPoints = scores[0];
        }
    }

    /**
     * Because the test is <=, the last of several equal minima wins, for example {0,0,3} gives 1;
     * an empty array gives -1.
     */
    public static int indexOfMin(int[] array) {
        int lowestValue = Integer.MAX_VALUE;
        int lowestIndex = -1;
    
        for(int i = 0; i < array.length; ++i) {
            if(array[i] <= lowestValue) {
                lowestValue = array[i];
                lowestIndex = i;
            }
        }
    
        return lowestIndex;
    }

    /**
     * Replaces the lowest entry with the new score and name, then re-sorts the table.
     */
    public static void insertScore(int score, String player) {
        try {
            int minimumIndex = indexOfMin(Config.scores);
            Config.scores[minimumIndex] = score;
            Config.names[minimumIndex] = player;
            Config.lastName = player;
            sortParallel(Config.names, Config.scores);
        } catch (IOException e) {
        }

    }

    /**
     * Re-sorts the scores, then writes Config as one record: it is added when recordId is -1 and
     * overwritten otherwise. All errors are ignored, including a failed open that leaves rs null.
     */
    public static void saveState() {
        RecordStore rs = null;
        try {
            sortParallel(Config.names, Config.scores);
            rs = RecordStore.openRecordStore(getString(-1986303398), true);
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOutputStream);
            Config.write(out);
            byte[] data = byteOutputStream.toByteArray();
            if (Config.recordId == -1) {
                Config.recordId = rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(Config.recordId, data, 0, data.length);
            }
        } catch (Throwable e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Reads the first record in the enumeration into Config and keeps its id for the next save. An
     * empty or missing store throws, which is ignored.
     */
    public static void loadState() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(getString(-1986303398), false);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            Config.recordId = re.nextRecordId();
            byte[] data = rs.getRecord(Config.recordId);
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteInputStream);
            Config.read(in);
        } catch (Throwable e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable e) {
            }
        }

    }

}
