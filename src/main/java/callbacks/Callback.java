package callbacks;

import java.io.File;

/**
 * Receives the compressed copy of an image.
 */
public interface Callback {

    void onImageCompressed(File file);
}
