/*
 * Handles the Retrofit result of a visit request. When the visit carries a non-blank hash, it
 * stores the hash as the interceptor's static visit token, persists it to shared preferences and
 * updates the job's visit refresh timer. The visitor hash and country id are each saved only if
 * present and non-blank. Failures are only logged, leaving any earlier tokens in place.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisitCallback implements Callback<Visit> {
   final SetupVisitJob job;

   public VisitCallback(SetupVisitJob job) {
      this.job = job;
   }

   public void failure(RetrofitError error) {
      L.e(error);
   }

   public void handleVisit(Visit visit, Response response) {
      // A null visit or a blank hash skips everything, so the visitor and country are never saved
      // without a visit token.
      if(visit != null && StringUtils.isNotBlank(visit.getHash())) {
         UdemyAPIRequestInterceptor.visitToken = visit.getHash();
         this.job.application.addToSharedPref("com.veltaren.android.sa.pentestingWithBacktr.visit", UdemyAPIRequestInterceptor.visitToken);
         SetupVisitJob.updateVisitRefreshTimer(this.job.application);
         if(visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
            UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
            this.job.application.addToSharedPref("com.veltaren.android.sa.pentestingWithBacktr.visitor", UdemyAPIRequestInterceptor.visitorToken);
         }

         if(visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
            this.job.application.addToSharedPref("com.veltaren.android.sa.pentestingWithBacktr.country", visit.getCountry().getId());
         }

      }
   }

   public void success(Visit result, Response response) {
      this.handleVisit(result, response);
   }
}
