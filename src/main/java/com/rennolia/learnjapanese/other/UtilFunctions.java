package com.rennolia.learnjapanese.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennolia.learnjapanese.activity.MainActivity;

/**
 * Helpers that the screens share: whether ads are shown, the rating asked for on leaving, and the
 * timer and seek bar conversions of the full-lesson audio.
 */
public class UtilFunctions {
    private static final String SHOW_AD = "show_ad";
    private static final String SHOW_POPUP = "show_popup";
    /**
     * Must be a MainActivity for rateUsFinish; the preference reads need any context.
     */
    private final Context context;

    public UtilFunctions(Context context) {
        this.context = context;
    }

    /**
     * Reads the preferences file named after the package, the one MainActivity.getIntPref reads.
     */
    private SharedPreferences getPref() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Whether the banner is shown; true until the flag is stored.
     */
    public boolean isShowAd() {
        return getPref().getBoolean(SHOW_AD, true);
    }

    /**
     * Whether the interstitial is shown; true until the flag is stored.
     */
    public boolean isShowPopup() {
        return getPref().getBoolean(SHOW_POPUP, true);
    }

    /**
     * Asks for a rating through MainActivity's dialog, whose "later" answer finishes it.
     */
    public void rateUsFinish() {
        ((MainActivity) context).rateUsFinish();
    }

    /**
     * Timer text of a duration in milliseconds: m:ss, or h:mm:ss from an hour on. A duration that
     * is not known yet (0 or -1 while the audio prepares) shows as 0:00.
     */
    public static String getDuration(long milliseconds) {
        // Example: 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms shows as 1:05. Negative input
        // counts as 0.
        long seconds = Math.max(milliseconds, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format("%d:%02d", minutes, seconds % 60);
    }

    /**
     * The seek bar's position, 0 to 100, of current in total; 0 while total is not known.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplied before dividing, in long, so 30000 of 120000 gives 25 and not 0.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Milliseconds of the audio at a seek bar position of 0 to 100.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        // Widened to long first: 100 times a 30000000 ms duration would overflow int. Example: 50
        // of 120000 gives 60000.
        return (int) ((long) progress * Math.max(totalDuration, 0) / 100);
    }
}
