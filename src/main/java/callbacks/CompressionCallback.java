package callbacks;

import java.io.File;
import java.util.ArrayList;

/**
 * Adds a compressed attachment's path to the list its picker is filling.
 */
public final class CompressionCallback implements Callback {
    public final Object owner;
    public final ArrayList paths;
    public final int variant;

    public CompressionCallback(Object owner, ArrayList paths, int variant, int flags) {
        this.owner = owner;
        this.paths = paths;
        this.variant = variant;
    }

    @Override
    public final void onImageCompressed(File file) {
        paths.add(file.getAbsolutePath());
    }
}
