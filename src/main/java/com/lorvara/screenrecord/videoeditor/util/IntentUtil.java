/*
 * Android helpers for share choosers, toasts, the soft keyboard, PendingIntent launches, the Wi-Fi
 * address URL and time parsing. Most use the application Context taken from AppContext when the
 * class loads. Starting an activity from that non-activity Context needs FLAG_ACTIVITY_NEW_TASK,
 * which is why the share methods set it on both the inner intent and the chooser.
 */
package com.lorvara.screenrecord.videoeditor.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorvara.screenrecord.videoeditor.R;

import es.dmoral.toasty.Toasty;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IntentUtil
{
    private static final Context appContext;
    
    static {
        appContext = AppContext.getInstance().getContext();
    }
    
    /**
     * WifiInfo packs the IPv4 address with the first number in the lowest byte, so the shifts read
     * bytes from low to high. With no connection the value is 0 and the result is the all-zero
     * address. The URL ends in a colon so the caller can append the port.
     */
    public static String getLocalIpUrl(final Context context) {
        final int ipAddress = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        return "http://" + String.format("%d.%d.%d.%d", ipAddress & 0xFF, ipAddress >> 8 & 0xFF, ipAddress >> 16 & 0xFF, ipAddress >> 24 & 0xFF) + ":";
    }
    
    public static void shareStoreLink() {
        shareApp("https://play.google.com/store/apps/details?id=" + IntentUtil.appContext.getPackageName());
    }
    
    /**
     * Writing to Settings.System needs the WRITE_SETTINGS permission; without it putInt throws
     * SecurityException.
     */
    public static void setShowTouches(final int value) {
        Settings.System.putInt(getContext().getContentResolver(), "show_touches", value);
    }
    
    public static void showMessageRes(final int resId, final int type, final int duration) {
        showMessage(ResourceHelper.getString(resId), type, duration);
    }
    
    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public static void hideKeyboard(final Activity activity) {
        final View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
    
    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent with its
     * extras replaced. A cancelled one is only logged.
     */
    public static void sendActivityIntent(final Context context, final Intent intent) {
        final PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            activity.send();
        }
        catch (PendingIntent.CanceledException ex) {
            Timber.e(ex, "Start activity failure");
        }
    }
    
    public static void shareVideo(final String path) {
        if (IntentUtil.appContext != null) {
            try {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final Uri parse = Uri.parse("file://" + path);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, parse);
                IntentUtil.appContext.startActivity(Intent.createChooser(intent, IntentUtil.appContext.getString(R.string.share_video)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Type -1 shows an error toast, 0 a success toast and 2 a warning toast, each with an icon;
     * any other type, such as 1, shows nothing.
     */
    public static void showMessage(final String message, final int type, final int duration) {
        switch (type) {
            case -1: {
                Toasty.error(IntentUtil.appContext, message, duration, true).show();
                break;
            }
            case 0: {
                Toasty.success(IntentUtil.appContext, message, duration, true).show();
                break;
            }
            case 2: {
                Toasty.warning(IntentUtil.appContext, message, duration, true).show();
                break;
            }
            default: {
                break;
            }
        }
    }

    public static Context getContext() {
        return IntentUtil.appContext;
    }

    /**
     * Same as sendActivityIntent but for a service, with the same log text.
     */
    public static void sendServiceIntent(final Context context, final Intent intent) {
        final PendingIntent service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            service.send();
        }
        catch (PendingIntent.CanceledException ex) {
            Timber.e(ex, "Start activity failure");
        }
    }

    /**
     * Unlike shareVideo, there is no null check or catch, so a failure to start the chooser
     * reaches the caller.
     */
    public static void shareImage(final String path) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Uri parse = Uri.parse("file://" + path);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, parse);
        IntentUtil.appContext.startActivity(Intent.createChooser(intent, IntentUtil.appContext.getString(R.string.share_image)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void shareApp(final String text) {
        if (IntentUtil.appContext != null) {
            try {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                IntentUtil.appContext.startActivity(Intent.createChooser(intent, IntentUtil.appContext.getString(R.string.share_app)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Disposes every element but leaves them all in the list.
     */
    public static void disposeAll(final List<Disposable> list) {
        final Iterator<Disposable> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().dispose();
        }
    }
    
    /**
     * Takes the first dd:dd:dd match anywhere in the text, so "time=01:02:03.45" gives 3600 + 120
     * + 3 = 3723. No match, including single-digit fields as in 1:02:03, gives 0. Fields are not
     * range-checked, so 00:99:00 gives 5940.
     */
    public static int parseTimeToSeconds(final String text) {
        int seconds = 0;
        final Matcher matcher = Pattern.compile("(\\d\\d):(\\d\\d):(\\d\\d)").matcher(text);
        if (!matcher.find()) {
            return 0;
        }
        final String[] split = matcher.group(0).split(":");
        int i = 0;
        while (i < split.length) {
            try {
                // The regex guarantees two digits per part, so parseInt gets valid input here.
                final int value = Integer.parseInt(split[i]);
                switch (i) {
                    case 0: {
                        seconds += value * 60 * 60;
                        break;
                    }
                    case 1: {
                        seconds += value * 60;
                        break;
                    }
                    case 2: {
                        seconds += value;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            catch (ParseException ex) {
                Timber.e("Parse time error: " + ex.getMessage());
            }
            i++;
        }
        return seconds;
    }
}
