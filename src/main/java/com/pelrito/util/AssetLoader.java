/*
 * Opens the named file through the app's asset manager and decodes it with BitmapFactory; the
 * stream closes on every path, and a read failure prints its stack trace and yields null.
 */
package com.pelrito.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {

    /**
     * Decodes an image from the app's assets; null when the file can't be read.
     */
    public static Bitmap loadBitmap(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
