/*
 * doInBackground makes the blocking getMe call off the main thread and returns any Throwable
 * instead of throwing it. onPostExecute then sorts the outcome on the main thread. The user is
 * held in a field between the two steps. Navigation always goes through SplashActivity's static
 * proceed methods, which finish the splash.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.UdemyBaseJob;

/**
 * Asks the API for the bearer token's user. A user goes on to the deep link or the main screen; a
 * not-authorised 405 ends the stored session and goes to login; any other failure goes on with
 * the stored session. Nothing happens once the splash is no longer visible.
 */
public class TokenValidationTask extends AsyncTask<Void, Void, Throwable> {
   final SplashTokenChecker checker;
   final SplashActivity activity;
   private User user;

   public TokenValidationTask(SplashTokenChecker checker, SplashActivity activity) {
      this.checker = checker;
      this.activity = activity;
   }

   protected Throwable doInBackground(Void... params) {
      try {
         this.user = this.activity.application.apiClient.getMe();
         return null;
      } catch (Throwable t) {
         return t;
      }
   }

   protected void onPostExecute(Throwable error) {
      // onPause clears this flag, so a reply arriving after the user left does not open a screen
      // over whatever is showing now.
      if(!this.activity.isVisible()) {
         return;
      }
      if(error == null) {
         // Only a success stores the user. Other non-405 failures leave mLoggedInUser as it was
         // and fall through to the navigation below.
         this.activity.application.mLoggedInUser = this.user;
      } else if(UdemyBaseJob.isNotAuth405Exception(error)) {
         UdemyApplication application = this.activity.application;
         application.removeFromSharedPref("com.veltaren.android.sa.pentestingWithBacktr.user.bearer_token");
         application.removeFromSharedPref("com.veltaren.android.sa.pentestingWithBacktr.user.logged_in_user_email");
         // Both the stored keys and the in-memory copies are cleared, so the next request carries
         // no Authorization header and the email is gone as well.
         UdemyAPIConstants.bearerToken = null;
         application.mLoggedUserEmail = null;
         SplashActivity.proceedToLogin(this.activity);
         return;
      }
      if(this.activity.hasDeepLink) {
         SplashActivity.proceedWithDeepLink(this.activity);
      } else {
         SplashActivity.proceedToMain(this.activity);
      }
   }
}
