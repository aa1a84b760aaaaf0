/*
 * Registers this device in the background. It builds the device parameters, tagged with the
 * logged-in user's id when there is one, and adds the token. It then saves the token to the
 * UserInfo preferences and hands everything to the application's registerDevice with the given
 * event name. Any failure is logged and swallowed, so run never throws.
 */
package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceRegistrar implements Runnable {
   final UdemyApplication application;
   final String deviceToken;
   final String eventName;

   public DeviceRegistrar(UdemyApplication application, String deviceToken, String eventName) {
      this.application = application;
      this.deviceToken = deviceToken;
      this.eventName = eventName;
   }

   public void run() {
      String userId = null;

      try {
         JSONObject deviceParameters;
         // The id stays null when nobody is logged in or the user has no id, and the parameters
         // are then built without it.
         if(UdemyApplication.getLoggedInUser(this.application) != null && UdemyApplication.getLoggedInUser(this.application).getId() != null) {
            userId = UdemyApplication.getLoggedInUser(this.application).getId().toString();
         }

         deviceParameters = AnalyticsHelper.getDeviceParameters(userId);
         deviceParameters.put("deviceToken", this.deviceToken);
         this.application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("com.veltaren.android.sa.pentestingWithBacktr.device_token", this.deviceToken).commit();
         UdemyApplication.registerDevice(this.application, this.eventName, deviceParameters);
      } catch (Throwable e) {
         L.e(e);
      }
   }
}
