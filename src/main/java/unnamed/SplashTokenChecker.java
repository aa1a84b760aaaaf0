/*
 * Does nothing once the splash activity is no longer visible. When a bearer token is stored, it
 * loads the token into the shared static API constant and the saved email into the application,
 * then starts a TokenValidationTask to check them. Otherwise it clears both and sends the user on
 * to either the deep link or the login screen.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashTokenChecker implements Runnable {
   final SplashActivity activity;

   public SplashTokenChecker(SplashActivity activity) {
      this.activity = activity;
   }

   public void run() {
      if(this.activity.isVisible()) {
         SharedPreferences preferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
         if(preferences.contains("com.veltaren.android.sa.pentestingWithBacktr.user.bearer_token")) {
            UdemyAPIConstants.bearerToken = preferences.getString("com.veltaren.android.sa.pentestingWithBacktr.user.bearer_token", null);
            this.activity.application.mLoggedUserEmail = preferences.getString("com.veltaren.android.sa.pentestingWithBacktr.user.logged_in_user_email", null);
            (new TokenValidationTask(this, this.activity)).execute();
         } else {
            UdemyAPIConstants.bearerToken = null;
            this.activity.application.mLoggedUserEmail = null;
            // The deep link is followed without login only when the needs-logged-in-user flag is
            // false (an absent flag counts as false) and isUfbApp() is false.
            if(this.activity.hasDeepLink && !preferences.getBoolean("deeplink_needs_logged_in_user", false) && !this.activity.application.isUfbApp()) {
               SplashActivity.proceedWithDeepLink(this.activity);
            } else {
               SplashActivity.proceedToLogin(this.activity);
            }
         }
      }
   }
}
