/*
 * Lays out the login screen's window by hand at 1080 by 1920, draws it into an ARGB bitmap and
 * saves the bitmap as a PNG, passing when the file is non-empty. Native graphics mode is what lets
 * the drawing produce real pixels.
 */
package example;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import au.com.calleria.littlegrasshoppers.activity.LoginActivity;
import testsupport.AppTest;

/**
 * The start: Robolectric plays the host, the stand-in server runs, the launcher activity starts
 * and its first screen is written to target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void startsTheLauncherActivity() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view has no real screen to size it, so it is measured with exact specs and
        // laid out from 0,0 before drawing; without this its width and height stay 0 and nothing
        // is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        // The screenshots folder may not exist in a fresh build tree, and mkdirs does nothing if
        // it already does.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
