/*
 * Refines the MIME type a FileProvider reports: when the parent class only gives
 * application/octet-stream, getType opens the file and lets Glide's DefaultImageHeaderParser
 * inspect its header. It then maps GIF, JPEG, PNG and WebP to MIME types through MimeTypeMap.
 */
package au.com.calleria.littlegrasshoppers.utils;

import androidx.core.content.FileProvider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

public class ImageFileProvider extends FileProvider {
    public final DefaultImageHeaderParser imageTypeDetector = new DefaultImageHeaderParser();

    @Override
    public final String getType(Uri uri) {
        String mime = super.getType(uri);
        // Any other parent answer, including null, is returned as is, so those files are never
        // opened.
        if (!TextUtils.equals(mime, "application/octet-stream")) return mime;

        try {
            ParcelFileDescriptor descriptor = openFile(uri, "r");
            if (descriptor == null) return mime;

            try {
                FileInputStream is = new FileInputStream(descriptor.getFileDescriptor());

                try {
                    // the MIME type of the image format found in the file
                    switch (imageTypeDetector.getType(is)) {
                        case GIF: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
                            break;
                        }
                        case JPEG: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
                            break;
                        }
                        // Alpha variants share their plain format's MIME type, and header types
                        // with no case here leave mime as application/octet-stream.
                        case PNG_A:
                        case PNG: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
                            break;
                        }
                        case WEBP_A:
                        case WEBP: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("webp");
                            break;
                        }
                    }

                } finally {
                    is.close();
                }

            } finally {
                // Closes the descriptor even when reading fails. A failure here is only printed,
                // so the detected type is still returned.
                try {
                    descriptor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            // A failure to open or read the file is printed, and the type found so far is
            // returned.
            ex.printStackTrace();
        }
        return mime;
    }
}
