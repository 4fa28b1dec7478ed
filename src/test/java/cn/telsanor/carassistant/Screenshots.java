/*
 * Renders a laid-out view into an ARGB_8888 bitmap and writes it as a PNG in a screenshot
 * directory. Drawing and saving are split, so a caller draws the view first and then saves the
 * bitmap under a name. dir() takes the directory from the screenshot.dir system property, falls
 * back to target/screenshots, and makes the directory on every call.
 */
package cn.telsanor.carassistant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws a view (normally an activity's decor view) into a PNG. Needs GraphicsMode NATIVE. */
public final class Screenshots {
    private Screenshots() {
    }

    public static File dir() {
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        return dir;
    }

    public static Bitmap draw(View view) {
        // Bitmap.createBitmap rejects a zero size, so a view that is not yet laid out fails here
        // with its size in the message.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("view not laid out: " + view.getWidth() + "x" + view.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File save(Bitmap bitmap, String name) throws IOException {
        File file = new File(dir(), name + ".png");
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed for " + file);
            }
        } finally {
            out.close();
        }
        return file;
    }
}
