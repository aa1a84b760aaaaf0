/*
 * Rate-limit helper that keeps its timestamps in the UserInfo preferences file.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True when nothing is stored under key or the stored time is at least that many minutes old;
     * then stores now.
     */
    public static boolean isJobTimeoutReached(String key, int minutes) {
        SharedPreferences pref = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // With minutes at 60 and a time stored 59 minutes ago, 3,540,000 < 3,600,000, so it
        // returns false and keeps the old time. The long literal keeps minutes times 60000 from
        // overflowing int.
        if (pref.contains(key) && now - pref.getLong(key, 0L) < minutes * 60000L) {
            return false;
        }
        pref.edit().putLong(key, now).commit();
        return true;
    }
}
