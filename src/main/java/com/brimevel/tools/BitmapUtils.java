package com.brimevel.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding of large images at about the size they are shown, so that they fit in memory.
 */
public class BitmapUtils {

    /**
     * Decodes the image file, halving its resolution as long as it stays at least width x height.
     * Returns null when the file is missing or is not an image.
     */
    public static Bitmap createBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int sampleSize(int imageWidth, int imageHeight, int width, int height) {
        int sampleSize = 1;
        while (imageWidth / (sampleSize * 2) >= width && imageHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
