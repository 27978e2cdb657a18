package com.brimevel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import eightbitlab.com.blurview.BlurView;

/**
 * Static helpers shared by the apps: resources read by name or as comma lists, dates in the
 * formats the server and the local data use, toasts, permissions and a few window settings.
 */
public class Tools {

    /** Date format of the server and of the stored preferences, e.g. an end of subscription. */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /** Date and time format of the stored results, the inverse of {@link #parseDateComplete}. */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Above this system font scale the layouts no longer fit, so it is capped. */
    private static final float MAX_FONT_SCALE = 1.3f;

    /**
     * A development build is a debuggable one. The callers then point the server addresses at the
     * test platform and leave crash reporting off.
     */
    public static boolean isDevelopmentMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Flags are kept as resources holding "true" or "false" (string or bool resources).
     */
    public static boolean isResourceTrue(Context context, int resId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        if (value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        CharSequence text = value.coerceToString();
        return text != null && text.toString().trim().equalsIgnoreCase("true");
    }

    /** Splits a resource such as "3,4,5" (one value per level) into its trimmed parts. */
    private static String[] resourceList(Context context, int resId) {
        String[] parts = context.getResources().getString(resId).split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public static boolean[] booleanResourceArray(Context context, int resId) {
        String[] parts = resourceList(context, resId);
        boolean[] values = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Boolean.parseBoolean(parts[i]);
        }
        return values;
    }

    public static int[] intResourceArray(Context context, int resId) {
        String[] parts = resourceList(context, resId);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    public static float[] floatResourceArray(Context context, int resId) {
        String[] parts = resourceList(context, resId);
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }

    /**
     * Id of the resource of the given type named by the parts joined with "_", e.g. ("string",
     * "title_game", "QUIZZLE") gives title_game_QUIZZLE. Null or empty parts are skipped. When that
     * name is absent, the last parts are dropped one by one down to the first two, so a resource
     * shared by every mode or level (scoreColumn_x_QUIZZLE) serves a more precise request
     * (scoreColumn_x_QUIZZLE_normal_1). Returns 0 when no name is found.
     */
    public static int getIdentifier(Context context, String type, String... nameParts) {
        List<String> parts = new ArrayList<>();
        for (String part : nameParts) {
            if (part != null && !part.isEmpty()) {
                parts.add(part);
            }
        }
        Resources resources = context.getResources();
        for (int n = parts.size(); n >= Math.min(2, parts.size()); n--) {
            int id = resources.getIdentifier(join("_", parts.subList(0, n)), type, context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    private static String join(String separator, List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    public static String arrayToString(String separator, int[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /** Upper-cases the first letter: "memory" gives "Memory". */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** Parses "yyyy-MM-dd"; null when the text is null or not a date. */
    public static Date parseDate(String date) {
        return parse(date, DATE_FORMAT);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss". A date alone, as the server sends for the beginning and end
     * of a competition, is read as midnight of that day. Null when the text is not a date.
     */
    public static Date parseDateComplete(String dateTime) {
        Date date = parse(dateTime, DATE_TIME_FORMAT);
        return date != null ? date : parseDate(dateTime);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateTimeToString(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(date);
    }

    /**
     * A stored "yyyy-MM-dd" date shown in the user's short date format. Text that is not a date
     * (an empty end date) is returned as it is.
     */
    public static String formattedAsDate(String date) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return date;
        }
        return DateFormat.getDateInstance(DateFormat.SHORT).format(parsed);
    }

    /** A stored date and time shown in the user's short format; null stays null. */
    public static String formattedAsDateTime(String dateTime) {
        Date parsed = parseDateComplete(dateTime);
        if (parsed == null) {
            return dateTime;
        }
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(parsed);
    }

    /** A stored date and time shown with the given SimpleDateFormat pattern. */
    public static String formattedAsDateTime(String dateTime, String pattern) {
        Date parsed = parseDateComplete(dateTime);
        if (parsed == null) {
            return dateTime;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the app's storage has at least the given number of megabytes free. */
    public static boolean isAvailableMemoryEnoughForDownload(Context context, int megabytesNeeded) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return stat.getAvailableBytes() >= (long) megabytesNeeded * 1024 * 1024;
    }

    /** Caps the system font scale so that the screens keep their layout. */
    public static void adjustFontScale(Context context, Configuration configuration) {
        if (configuration.fontScale > MAX_FONT_SCALE) {
            configuration.fontScale = MAX_FONT_SCALE;
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            resources.updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Frosts the view behind a dialog: the blur view is covered with translucent white, so the
     * screen underneath stays visible but no longer competes with the dialog.
     */
    public static void blur(Context context, BlurView blurView) {
        if (blurView != null) {
            blurView.setBackgroundColor(Color.argb(200, 255, 255, 255));
        }
    }

    /** Gives the views the smallest of their text sizes, once they are laid out. */
    public static void uniformTextSize(final TextView[] textViews) {
        uniformTextSize(Arrays.asList(textViews));
    }

    public static void uniformTextSize(final List<? extends TextView> textViews) {
        if (textViews.isEmpty()) {
            return;
        }
        textViews.get(0).post(new Runnable() {
            @Override
            public void run() {
                float smallest = Float.MAX_VALUE;
                for (TextView textView : textViews) {
                    smallest = Math.min(smallest, textView.getTextSize());
                }
                for (TextView textView : textViews) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallest);
                }
            }
        });
    }

    /** A toast in dark text on white, readable over the apps' coloured screens. */
    public static Toast showToastBackgroundWhite(Context context, CharSequence message) {
        return showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /** Two long toasts in a row, for messages too long to read in one. */
    public static void showToastExtraLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
        showToast(context, message, Toast.LENGTH_LONG);
    }

    private static Toast showToast(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        toast.setView(view);
        toast.show();
        return toast;
    }

    /** Full screen: the navigation and status bars stay hidden until the user swipes them in. */
    public static void hideButtonBar(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Closes every activity of the app's task. */
    public static void quitAppCompletely(Activity activity) {
        activity.finishAffinity();
    }
}
