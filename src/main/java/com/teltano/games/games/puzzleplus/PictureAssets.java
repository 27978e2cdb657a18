package com.teltano.games.games.puzzleplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.teltano.games.games.GameImage;
import com.teltano.stimart.common.models.AppResourcesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The pictures that the Puzzle and Quizzle games ship in their assets: lists of pictures in JSON
 * ({"level", "theme", "image", "title", "description"}), and the image files themselves, which are
 * copied into the images folder of the app's resources, where the games read them by name.
 */
public class PictureAssets {

    private static final String TAG = "PictureAssets";

    /** The whole text of an asset file, or null when it can't be read. */
    public static String readText(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + assetPath, e);
            return null;
        }
    }

    /**
     * The pictures of the list for the level, and of the theme when theme is not null, with their
     * image files installed. An empty array when there is none.
     */
    public static GameImage[] loadPictures(Context context, JSONArray pictures, int level, String theme) {
        ArrayList<GameImage> images = new ArrayList<>();
        for (int i = 0; i < pictures.length(); i++) {
            JSONObject picture = pictures.optJSONObject(i);
            if (picture.optInt("level") != level || (theme != null && !theme.equals(picture.optString("theme")))) {
                continue;
            }
            try {
                installImage(context, picture.getString("image"));
                images.add(new GameImage(picture));
            } catch (JSONException e) {
                Log.e(TAG, "bad picture " + picture, e);
            }
        }
        return images.toArray(new GameImage[0]);
    }

    /** The pictures of the list for the level and theme, or of every theme if the theme has none. */
    public static GameImage[] loadPictures(Context context, String assetPath, int level, String theme) {
        try {
            JSONArray pictures = new JSONArray(readText(context, assetPath));
            GameImage[] images = loadPictures(context, pictures, level, theme);
            return images.length > 0 ? images : loadPictures(context, pictures, level, null);
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "bad list " + assetPath, e);
            return new GameImage[0];
        }
    }

    /** Copies the image from the assets into the images folder, unless it is already there. */
    public static void installImage(Context context, String name) {
        File file = new File(AppResourcesManager.getAppResourcesManager(context).getPathImages() + name);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot install " + name, e);
            file.delete();
        }
    }

    /** The image of the assets as a bitmap, e.g. for a thumbnail; null when it is missing. */
    public static Bitmap readBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
