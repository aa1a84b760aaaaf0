package apistub;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.android.StubbedAppTest;

import org.junit.Test;

/**
 * The app's start command, no test: with the API stub running from stubs/seed.json, Robolectric
 * creates UdemyApplication and launches SplashActivity, optionally with a stored bearer token
 * (-Dtoken) or a deep link (-Dlink); prints where the splash went and what the server was sent.
 */
public class Launcher extends StubbedAppTest {

    @Test
    public void launch() {
        if (System.getProperty("token") != null) {
            prefs.edit().putString(PREFIX + "user.bearer_token", System.getProperty("token")).commit();
        }
        String link = System.getProperty("link");
        Intent next = launchSplash(link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        System.out.println("Splash went to " + next.getComponent().getClassName() + ", link " + next.getData());
        stub.requests.forEach(request -> System.out.println("Server was sent " + request));
    }
}
