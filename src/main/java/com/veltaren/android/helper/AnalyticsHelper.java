/*
 * Builds a JSON object of device, app, network and locale details for analytics, and reports a
 * user-identify event to Apsalar. getDeviceParameters pulls its values from the UdemyApplication
 * singleton, its PackageManager, Build, the default Locale and TimeZone, and the "UserInfo" shared
 * preferences. identifyUser sends an event only when a user is given and the running app is the
 * main app.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Returns null instead of a partial object if any step throws, so callers must handle null; a
     * null userId is sent as an empty string.
     */
    public static JSONObject getDeviceParameters(String userId) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (userId == null) {
                json.put("user_id", "");
            } else {
                json.put("user_id", userId);
            }
            json.put("udid", Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            PackageManager packageManager = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo info = null;
            try {
                info = packageManager.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (Exception e) {
                // the label falls back to "(unknown)"
            }
            String applicationName = (String) (info != null ? packageManager.getApplicationLabel(info) : "(unknown)");
            json.put("app_name", applicationName);
            json.put("appid", UdemyApplication.getInstance().getPackageName());
            String macAddress = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            json.put("mac", macAddress);
            json.put("ip_address", ipAddress);
            json.put("device", Build.MODEL);
            json.put("system_version", Build.VERSION.RELEASE);
            // Unlike the label lookup above, a failure of getPackageInfo is not caught locally, so
            // it reaches the outer catch and the whole method returns null.
            String version = UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName;
            json.put("app_version", version);
            json.put("system_name", "Android OS");
            json.put("country", Locale.getDefault().getCountry());
            json.put("lang", Locale.getDefault().getLanguage());
            // getDisplayName with no arguments gives the long, non-daylight zone name in the
            // default locale.
            json.put("timezone", TimeZone.getDefault().getDisplayName());

            String deviceToken = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("com.veltaren.android.sa.pentestingWithBacktr.device_token", null);
            // The raw offset is in milliseconds and ignores daylight saving, so a zone at UTC+1
            // gives 3600000 all year.
            int offset = TimeZone.getDefault().getRawOffset();
            json.put("gmtoffset", offset);
            json.put("a_id", "");
            json.put("v_id", "");
            json.put("ate", "0");
            // deviceToken is the only optional key; every other key above is always present when
            // the method succeeds.
            if (StringUtils.isNotBlank(deviceToken)) {
                json.put("deviceToken", deviceToken);
            }
        } catch (Throwable t) {
            L.e(t);
            json = null;
        }
        return json;
    }

    /**
     * Identifies the user to Apsalar.
     */
    public static void identifyUser(String email, User user) {
        // Only the main app reports Apsalar events
        if (user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("email", email);
                // A null id would throw here; the catch logs it and no event is sent.
                parameters.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", parameters);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }
}
