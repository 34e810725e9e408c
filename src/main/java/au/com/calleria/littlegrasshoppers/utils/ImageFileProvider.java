package au.com.calleria.littlegrasshoppers.utils;

import a0.i_2;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;

import imaging.ImageTypeDetector;

public class ImageFileProvider extends i_2 {
    public final ImageTypeDetector imageTypeDetector = new ImageTypeDetector();

    @Override
    public final String getType(Uri uri) {
        String mime = super.getType(uri);
        if (!TextUtils.equals(mime, "application/octet-stream")) return mime;

        try {
            ParcelFileDescriptor descriptor = openFile(uri, "r");
            if (descriptor == null) return mime;

            try {
                FileInputStream is = new FileInputStream(descriptor.getFileDescriptor());

                try {
                    // ordinals of the detected image type
                    switch (imageTypeDetector.detect(is).ordinal()) {
                        case 0: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
                            break;
                        }
                        case 1: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
                            break;
                        }
                        case 3:
                        case 4: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
                            break;
                        }
                        case 5:
                        case 6: {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("webp");
                            break;
                        }
                    }

                } finally {
                    is.close();
                }

            } finally {
                try {
                    descriptor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mime;
    }
}
