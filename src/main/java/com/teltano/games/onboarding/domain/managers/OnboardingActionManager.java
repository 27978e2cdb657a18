/*
 * Keeps one shared instance that onboarding screens use, through IOnboardingActionProvider, to
 * leave the flow. initialize must run before getInstance, which otherwise throws
 * IllegalStateException, and each initialize call swaps in a new weakly held context. On
 * completion, goToMenu reads the next activity's class name from the app's manifest meta-data,
 * starts that activity from the stored context and finishes the context as an Activity.
 */
package com.teltano.games.onboarding.domain.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.teltano.games.onboarding.presentation.providers.IOnboardingActionProvider;

import java.lang.ref.WeakReference;

public class OnboardingActionManager implements IOnboardingActionProvider{
    private static final String TAG = OnboardingActionManager.class.getSimpleName();
    /**
     * Held weakly so the singleton does not keep a destroyed activity alive; getContext then
     * returns null.
     */
    private WeakReference<Context> contextRef;
    private static OnboardingActionManager instance;
    public Context getContext(){
        return contextRef.get();
    }

    private OnboardingActionManager() {}
    public static synchronized OnboardingActionManager initialize(Context context) {
        // The latest context is kept, so that a recreated activity (e.g. after a rotation) is the
        // one that opens the menu and finishes.
        if (instance == null) {
            instance = new OnboardingActionManager();
        }
        instance.contextRef = new WeakReference<>(context);
        Log.e(TAG, "current initialize : " + instance);
        return instance;
    }

    public static synchronized OnboardingActionManager getInstance() {
        Log.e(TAG, "current getInstance : " + instance);
        if (instance == null) {
            throw new IllegalStateException("OnboardingActionManagerImpl must be initialized first with FragmentManager.");
        }
        return instance;
    }
    @Override
    public void onboardingCompleted() {
        try {
            goToMenu();
        } catch (Exception e) {
            // Checked failures from the package lookup or Class.forName, such as a
            // ClassNotFoundException, are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void downloadRes() {
        Log.i(TAG, "Ready to Synchro !");
    }

    // Starts the activity named by the "next_class_path" manifest meta-data and closes the current one
    private void goToMenu() throws Exception {
        String nextClassPath = getContext()
                .getPackageManager()
                .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("next_class_path");
        // Class.forName needs the meta-data value to be a fully qualified activity class name that
        // this app can load.
        Intent intent = new Intent(getContext(), Class.forName(nextClassPath));
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }
}
