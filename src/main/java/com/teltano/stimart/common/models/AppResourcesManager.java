package com.teltano.stimart.common.models;

import android.content.Context;

import java.io.File;

/**
 * Where the downloaded resources of the app live: one folder each for audios, images, cards and
 * the audios of quiz questions, under the app's external files folder (its internal files folder
 * when there is no external storage). Every path ends with a separator, so a file name can be
 * appended. getAppResourcesManager(Context) must have run once before the no-argument form.
 */
public class AppResourcesManager {

    public static final int TYPE_AUDIOS = 1;
    public static final int TYPE_IMAGES = 2;
    public static final int TYPE_CARDS = 3;
    public static final int TYPE_QUESTIONS_AUDIOS = 4;

    private static AppResourcesManager appResourcesManager;

    private final String basePath;

    private AppResourcesManager(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        basePath = base.getAbsolutePath() + File.separator;
    }

    public static AppResourcesManager getAppResourcesManager(Context context) {
        if (appResourcesManager == null) {
            appResourcesManager = new AppResourcesManager(context.getApplicationContext());
        }
        return appResourcesManager;
    }

    public static AppResourcesManager getAppResourcesManager() {
        return appResourcesManager;
    }

    public String getBasePath() { return basePath; }
    public String getPathAudios() { return basePath + "audios" + File.separator; }
    public String getPathImages() { return basePath + "images" + File.separator; }
    public String getPathCards() { return basePath + "cards" + File.separator; }
    public String getPathQuestionsAudios() { return getPathAudios() + "questions" + File.separator; }

    /** Folder of one resource type (TYPE_*), null for an unknown type. */
    public String getPath(int type) {
        switch (type) {
            case TYPE_AUDIOS: return getPathAudios();
            case TYPE_IMAGES: return getPathImages();
            case TYPE_CARDS: return getPathCards();
            case TYPE_QUESTIONS_AUDIOS: return getPathQuestionsAudios();
            default: return null;
        }
    }
}
