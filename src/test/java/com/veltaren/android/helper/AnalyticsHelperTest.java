/*
 * Checks AnalyticsHelper.getDeviceParameters against a faked Wi-Fi connection, checks that
 * DeviceRegistrar keeps the device token and posts it to the stub's /devices endpoint, and checks
 * that identifyUser leaves the analytics event list empty. Before each test the Wi-Fi manager's
 * connection info is replaced, so mac and ip_address have known values.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.veltaren.android.StubbedAppTest;
import com.veltaren.android.dao.model.User;

import java.net.InetAddress;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.DeviceRegistrar;

public class AnalyticsHelperTest extends StubbedAppTest {
    /**
     * Gson parses the lenient JSON with its unquoted key, so only id is set, to 1.
     */
    private final User user = new Gson().fromJson("{id:1}", User.class);

    @Before
    public void connectWifi() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:42:ac:11:00:07");
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, 0, 2, 15}));
        // This uses app, which JUnit has already set in clearSession because a superclass's
        // @Before methods run before a subclass's.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void deviceParametersDescribeThisDevice() throws Exception {
        JSONObject params = AnalyticsHelper.getDeviceParameters(null);
        // The MAC and the address are compared as one string, so a failure shows both values.
        assertEquals("02:42:ac:11:00:07 192.0.2.15", params.get("mac") + " " + params.get("ip_address"));
        assertEquals("1.0", params.get("app_version"));
        // No user has been set on the application in this test, so user_id comes back as an empty
        // string, and no token has been registered yet.
        assertEquals("", params.get("user_id"));
        assertFalse(params.has("deviceToken"));
    }

    @Test
    public void deviceRegistrarStoresTheTokenAndRegisters() throws Exception {
        app.mLoggedInUser = user;
        new DeviceRegistrar(app, "tok-1", "launch").run();
        // run() is called on the test thread, and the last request the stub recorded is taken to
        // be the registration.
        Map<String, String> sent = stub.requests.get(stub.requests.size() - 1);
        assertEquals("/devices launch", sent.get("path") + " " + sent.get("event"));
        // The stub keeps each form field as a string, so the device parameters arrive as JSON text
        // in the params field.
        JSONObject params = new JSONObject(sent.get("params"));
        assertEquals("tok-1 1", params.get("deviceToken") + " " + params.get("user_id"));
        // The token is also kept locally: once registered, it shows up in later device parameters.
        assertEquals("tok-1", AnalyticsHelper.getDeviceParameters(null).get("deviceToken"));
    }

    @Test
    public void identifyUserSendsNothingOutsideTheMainApp() {
        AnalyticsHelper.identifyUser("anna@example.com", user);
        // Apsalar.events is a static list kept for the whole class loader, so it stays empty only
        // if nothing up to this point recorded an event.
        assertTrue(Apsalar.events.isEmpty());
    }
}
