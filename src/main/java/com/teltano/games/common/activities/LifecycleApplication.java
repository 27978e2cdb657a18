/*
 * An Application subclass that installs MultiDex, registers itself with the process-wide lifecycle
 * and, at startup, pins the font scale to 1 so text ignores the system font size. The process
 * lifecycle callbacks mostly log. onStart and onResume also set the appLaunched flag, which other
 * code can read or clear through the getter and setter. adjustFontScale runs once from onCreate
 * and can be called again with any Configuration.
 */
package com.teltano.games.common.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class LifecycleApplication extends MultiDexApplication implements DefaultLifecycleObserver {
    /**
     * Set to true by the process-level onStart and onResume callbacks. Only setAppLaunched can set
     * it back to false.
     */
    boolean appLaunched;

    public boolean getAppLaunched(){
        return appLaunched;
    }
    public void setAppLaunched(boolean b){
        appLaunched=b;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The base context is attached by the super call first, so MultiDex can use it to load
        // secondary dex files before other application code runs.
        MultiDex.install(this);
    }


    public void onCreate(){
        super.onCreate();
        Log.d(getClass().getSimpleName(),"ON_CREATE 1");
        // ProcessLifecycleOwner reports the whole app process, not single activities, so the
        // callbacks below fire once as the app as a whole becomes visible or leaves the screen.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Only API 17 and above get the font adjustment, because JELLY_BEAN is API 16 and the test
        // is strictly greater.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        Log.d(getClass().getSimpleName(),"ON_CREATE 2");
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Log.d(getClass().getSimpleName(),"ON_START");
        appLaunched=true;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Log.d(getClass().getSimpleName(),"ON_RESUME");
        appLaunched=true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Log.d(getClass().getSimpleName(),"ON_PAUSE");
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Log.d(getClass().getSimpleName(),"ON_STOP");
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Log.d(getClass().getSimpleName(),"ON_DESTROY");
    }

    /** Forces the font scale to 1, ignoring the system font size setting **/
    public void adjustFontScale( Configuration configuration ) {
        configuration.fontScale = 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics from the default display so that density is current before
        // scaledDensity is derived from it.
        wm.getDefaultDisplay().getMetrics(metrics);
        // With fontScale 1, scaledDensity equals density, for example 2.0 × 1 = 2.0, so sp units
        // size like dp.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        configuration.densityDpi = getResources().getDisplayMetrics().densityDpi;
        // The passed configuration has been changed in place. It is pushed to the base context's
        // resources together with the adjusted metrics.
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

}
