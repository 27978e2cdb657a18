package com.brimevel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a screen's images and keeps the bitmaps it made, so that they are freed together by
 * {@link #recycleAllImages()} when the screen closes. Images named by a string are read from the
 * images folder given at creation (the downloaded resources), or from the app's assets once
 * {@link #setSearchInAssets(boolean)} is set; bitmaps added under a name are used first.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private final Context context;
    private final String imagesDir;
    private boolean searchInAssets = false;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public ImageLoader(Context context, String imagesDir) {
        this.context = context;
        this.imagesDir = imagesDir;
    }

    public void setSearchInAssets(boolean searchInAssets) {
        this.searchInAssets = searchInAssets;
    }

    /** Keeps a bitmap made by the caller under a name, for the loads by that name. */
    public void addBitmap(String name, Bitmap bitmap) {
        bitmaps.put(name, bitmap);
    }

    /** Shows the image in the view: as its picture for an ImageView, else as its background. */
    public void loadImageSource(int resId, ImageView view) {
        show(resourceBitmap(resId), view, true);
    }

    public void loadImageSource(String name, View view) {
        show(namedBitmap(name), view, true);
    }

    public void loadImageBackground(int resId, View view) {
        show(resourceBitmap(resId), view, false);
    }

    public void loadImageBackground(String name, View view) {
        show(namedBitmap(name), view, false);
    }

    /** A nine-patch keeps its stretch areas only when it is set as a resource. */
    public void loadNinePatchBackground(int resId, View view) {
        view.setBackgroundResource(resId);
    }

    /** Frees every bitmap this loader made or was given; the views must no longer show them. */
    public void recycleAllImages() {
        for (Bitmap bitmap : bitmaps.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    private void show(Bitmap bitmap, View view, boolean asSource) {
        if (bitmap == null || view == null) {
            return;
        }
        if (asSource && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /** A drawable resource as a bitmap; a drawable that is not an image file is drawn into one. */
    private Bitmap resourceBitmap(int resId) {
        String key = "@" + resId;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                int width = Math.max(1, drawable.getIntrinsicWidth());
                int height = Math.max(1, drawable.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
            }
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    private Bitmap namedBitmap(String name) {
        if (name == null) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(name);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        if (searchInAssets) {
            try (InputStream in = context.getAssets().open(name)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w(TAG, "no image " + name + " in the assets");
            }
        } else {
            String path = imagesDir == null ? name : new File(imagesDir, name).getPath();
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                Log.w(TAG, "no image at " + path);
            }
        }
        if (bitmap != null) {
            bitmaps.put(name, bitmap);
        }
        return bitmap;
    }
}
