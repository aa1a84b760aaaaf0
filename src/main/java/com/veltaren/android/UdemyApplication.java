/*
 * Holds process-wide state. On start it publishes itself and a Dagger object graph built from
 * UdemyModule as statics, takes the REST client from that graph, restores the visitor token into
 * the request interceptor, and queues a SetupVisitJob. Other code reaches the graph through
 * getObjectGraph, so nothing may use it before onCreate has run. The preference helpers all work
 * on the private "UserInfo" file, which LectureFragment and Utils also open directly.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import dagger.ObjectGraph;

import java.util.Locale;

import org.json.JSONObject;

public class UdemyApplication extends Application {
    /**
     * Null until onCreate runs; set once per process.
     */
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    /**
     * The user that token validation fetched; null before.
     */
    public User mLoggedInUser;

    public UdemyAPI.UdemyAPIClient apiClient;

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        apiClient = objectGraph.get(UdemyAPI.UdemyAPIClient.class);
        // Restored before any request is made, so the X-Visitor header is present from the first
        // call. It stays null when nothing was stored.
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.pentestingWithBacktr.visitor");
        // a visit per app start
        objectGraph.get(JobExecuter.class).addJob(new SetupVisitJob());
    }

    public boolean isMainApp() {
        return "com.veltaren.android".equals(getPackageName());
    }

    public boolean isUfbApp() {
        return getPackageName().endsWith(".ufb");
    }

    public String getStringFromSharedPref(String key) {
        return getUserInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously, so the change is on disk before the call returns.
        getUserInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getUserInfo().edit().remove(key).commit();
    }

    private SharedPreferences getUserInfo() {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public static User getLoggedInUser(UdemyApplication application) {
        return application.mLoggedInUser;
    }

    public static void registerDevice(UdemyApplication application, String eventName, JSONObject params) {
        // The params object is serialised with JSONObject.toString and sent as one form field. The
        // call returns a Response directly, so it blocks the calling thread.
        application.apiClient.registerDevice(eventName, params.toString());
    }

    public NetworkInfo getNetworkInfo() {
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        int ip = info.getIpAddress();
        // The IPv4 int is printed low byte first. For example, 0x0101A8C0 gives C0, A8, 01, 01,
        // that is 192.168.1.1. Locale.US keeps ASCII digits whatever the device locale.
        return new NetworkInfo(info.getMacAddress(), String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff));
    }

    /**
     * Immutable pair of a MAC string and a dotted IPv4 string. The constructor is package-private,
     * so only code in this package can create one.
     */
    public static class NetworkInfo {
        private final String macAddress;
        private final String ipAddress;

        NetworkInfo(String macAddress, String ipAddress) {
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}
