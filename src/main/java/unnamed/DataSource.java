package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the resource pack, its sound headers and the saved record. It stays an InputStream, so a
 * clip read from the pack can be handed to Manager.createPlayer as it is.
 */
public final class DataSource extends DataInputStream {

    public DataSource(InputStream in) {
        super(in);
    }

    public final String readUtf() throws IOException {
        return this.readUTF();
    }

    /**
     * Consumes exactly n bytes, or throws EOFException when the stream ends first. A plain skip
     * may stop short, which would leave every later read of the pack at the wrong position.
     */
    public final long skip(long n) throws IOException {
        long left = n;
        while (left > 0) {
            long skipped = super.skip(left);
            if (skipped <= 0) {
                if (this.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            left -= skipped;
        }
        return n;
    }
}
