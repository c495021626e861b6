/*
 * Reads one fixed big-endian record from a DataInputStream into public fields, skipping bytes it
 * doesn't keep.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SavedState {
    public int imageKey;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int kind;
    public int level;
    public boolean hasExtra;

    /**
     * Consumes 17 bytes, or 21 when the flag is true: a skipped byte, an int, four sign-extended
     * shorts, a skipped byte, two bytes, the flag, then four skipped bytes.
     */
    public final void read(DataInputStream input) throws IOException {
        input.readByte();
        this.imageKey = input.readInt();
        this.width = input.readShort();
        this.height = input.readShort();
        this.offsetX = input.readShort();
        this.offsetY = input.readShort();
        input.readByte();
        this.kind = input.readByte();
        this.level = input.readByte();
        this.hasExtra = input.readBoolean();
        if (this.hasExtra) {
            input.readByte();
            input.readByte();
            input.readByte();
            input.readByte();
        }

    }
}
