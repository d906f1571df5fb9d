package com.melteza.duvideorecorder2018.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.DuRecorderApplication;

import java.text.NumberFormat;

/**
 * Screen sizes, overlay window parameters, the system "show touches" setting, and opening web or
 * market links.
 */
public class ScreenUtils {

    private static final String TAG = "ScreenUtils";
    private static final String MARKET_PREFIX = "market://details?id=";
    private static final String PLAY_PREFIX = "https://play.google.com/store/apps/details?id=";

    /** The real screen size in the current rotation. */
    private static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getRealSize(context).y;
    }

    public static int getScreenWidth() {
        return getScreenWidth(DuRecorderApplication.getAppContext());
    }

    public static int getScreenHeight() {
        return getScreenHeight(DuRecorderApplication.getAppContext());
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The thickness of the navigation bar (real size less the app's size), in both x and y.
     */
    public static Point getNavigationBarSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point app = new Point();
        wm.getDefaultDisplay().getSize(app);
        Point real = getRealSize(context);
        int bar = Math.max(real.x - app.x, real.y - app.y);
        return new Point(bar, bar);
    }

    /**
     * Start and end angle (degrees, clockwise from the right) of the radial menu: the arc opens
     * towards the inside of the screen. Edge 0 right (default), 1 top, 2 bottom, 3 left.
     */
    public static int[] getMenuAngles(int edge) {
        switch (edge) {
            case 1:
                return new int[]{0, 180};
            case 2:
                return new int[]{180, 360};
            case 3:
                return new int[]{-90, 90};
            default:
                return new int[]{90, 270};
        }
    }

    public static int getMenuRadius(Resources res) {
        return (int) (90 * res.getDisplayMetrics().density);
    }

    public static Point getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Defaults for a floating overlay window: not focusable, may leave the screen, top-left
     * gravity, translucent, wrapping its content.
     */
    public static void initLayoutParams(WindowManager.LayoutParams lp) {
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.format = PixelFormat.RGBA_8888;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        adjustLayoutParams(lp);
    }

    /** The overlay window type this Android version allows. */
    public static void adjustLayoutParams(WindowManager.LayoutParams lp) {
        lp.type = getOverlayType();
    }

    public static int getOverlayType() {
        return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    public static void performHapticFeedback(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(30);
        }
    }

    /** 12345 gives "12,345" in the current locale. */
    public static String formatCount(int count) {
        return NumberFormat.getInstance().format(count);
    }

    /** Whether the system "show touches" setting is on. */
    public static boolean isShowTouches(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "show_touches", 0) == 1;
        } catch (Exception e) {
            Logger.warn(TAG, "read show_touches failed: " + e.getMessage());
            return false;
        }
    }

    public static void setShowTouches(Context context, boolean show) {
        try {
            Settings.System.putInt(context.getContentResolver(), "show_touches", show ? 1 : 0);
        } catch (Exception e) {
            Logger.warn(TAG, "write show_touches failed: " + e.getMessage());
        }
    }

    public static boolean hasBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the store page; without a store app, the same page on the web. */
    public static void openMarket(Activity activity, String uri) throws BrowserNotFoundException {
        if (!open(activity, uri)) {
            openWebPage(activity, uri.replace(MARKET_PREFIX, PLAY_PREFIX));
        }
    }

    public static void openWebPage(Activity activity, String url) throws BrowserNotFoundException {
        if (!open(activity, url)) {
            throw new BrowserNotFoundException(url);
        }
    }

    private static boolean open(Activity activity, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
