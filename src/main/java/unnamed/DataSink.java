package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes the saved record that Config.write fills and DataSource reads back.
 */
public final class DataSink extends DataOutputStream {

    public DataSink(OutputStream out) {
        super(out);
    }
}
