/*
 * Starts a new server visit. When queued, it stamps the refresh time and drops both the stored
 * visit and the interceptor's static visit token. When run, it reads stored UTM campaign values,
 * removes them from preferences, then requests a visit hash with a VisitCallback built from this
 * job. The static timer helpers keep UdemyAPIRequestInterceptor.visitLastRefreshTime and a
 * "UserInfo" preference in step.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitCallback;

/**
 * Job for making a visit request to the server. The utm params stored in the preferences are loaded, cleared and sent along
 * with the visit hash request.
 */
public class SetupVisitJob extends UdemyBaseJob {
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    /**
     * Holds the values read by loadUtmParams until the API call; each stays null if nothing was
     * loaded.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    @Inject
    public UdemyApplication application;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // These steps run at queue time, so the old visit is gone before onRun requests a new one.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.pentestingWithBacktr.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParams();
            // clear before making API request
            clearUtmParams();
            // Because the values were removed first, and the job is never retried, a failed
            // request drops these UTM values for good.
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new VisitCallback(this));
        } catch (Throwable t) {
            L.e(t);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    public static void updateVisitRefreshTimer(Context context) {
        // The same timestamp goes to the static field and to preferences, so both sources agree.
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("com.veltaren.android.sa.pentestingWithBacktr.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        ed.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Returns 0 when no refresh was ever recorded.
        return sp.getLong("com.veltaren.android.sa.pentestingWithBacktr.visit_refresh_timer", 0L);
    }

    private void loadUtmParams() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParams() {
        // Removes every key listed in Constants.UTM_CONSTANTS_ARRAY; that list, not the keys read
        // in loadUtmParams, decides what is cleared.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
