/*
 * Tests the splash routing through StubbedAppTest's launchSplash, which yields the intent the
 * splash went on to start. The cases expect the token "tok-anna" to resolve to user 1 and any
 * other token to be refused, which ends the session.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class SplashTest extends StubbedAppTest {

    /**
     * Writes a token and an email under the same two keys that TokenValidationTask removes on a
     * 405.
     */
    private void storeSession(String token) {
        prefs.edit().putString(PREFIX + "user.bearer_token", token)
                .putString(PREFIX + "user.logged_in_user_email", "anna@example.com").commit();
    }

    @Test
    public void freshStartGoesToLogin() {
        // With no stored session the splash is expected to choose login.
        Intent next = launchSplash(null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void knownTokenGoesToMainWithItsUser() {
        storeSession("tok-anna");
        Intent next = launchSplash(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The email is expected to equal the one storeSession wrote, not anything returned by the
        // API.
        assertEquals(1L, UdemyApplication.getLoggedInUser(app).getId().longValue());
        assertEquals("anna@example.com", app.mLoggedUserEmail);
    }

    @Test
    public void unknownTokenEndsTheSessionAndGoesToLogin() {
        storeSession("tok-unknown");
        Intent next = launchSplash(null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both session keys must be gone and no user set, matching the 405 path.
        assertFalse(prefs.contains(PREFIX + "user.bearer_token"));
        assertFalse(prefs.contains(PREFIX + "user.logged_in_user_email"));
        assertNull(UdemyApplication.getLoggedInUser(app));
    }

    @Test
    public void deepLinkOpensDirectlyUnlessItNeedsLogin() {
        Uri link = Uri.parse("veltaren://course/101");
        Intent next = launchSplash(new Intent(Intent.ACTION_VIEW, link));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());

        // With this flag set and no stored session, the same link is expected to lead to login
        // instead.
        prefs.edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        next = launchSplash(new Intent(Intent.ACTION_VIEW, link));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
