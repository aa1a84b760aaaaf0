/*
 * Asks the API whether a given user is flagged and records the result as a boolean under a
 * "UserInfo" preference key, optionally after a delay given to the base job. A result that matches
 * neither rule in the class comment leaves the stored value untouched.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Checks whether the user may buy courses and stores the result in the user preferences: a returned user with the same id
 * marks the user as unable to buy, a 404 response marks the user as able to buy.
 */
public class GetFraudUserJob extends UdemyBaseJob {
    /**
     * Only userId is non-transient; the injected collaborators are marked transient, so Java
     * serialization of the job keeps just the id.
     */
    private Long userId;
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient EventBus eventBus;
    @Inject
    transient UdemyApplication application;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userId, int delayInMs) {
        super(true, Priority.USER_FACING, delayInMs);
        this.userId = userId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        SharedPreferences pref = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User user = apiClient.checkFraudUser(userId);
            // A returned user whose id differs from the requested one writes nothing.
            if (user != null && user.getId().longValue() == userId.longValue()) {
                pref.edit().putBoolean("com.veltaren.android.sa.pentestingWithBacktr.can_buy_courses", false).commit();
            }
        } catch (Throwable e) {
            // Errors other than a 404 response are swallowed without changing the preference.
            if (e instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) e;
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    pref.edit().putBoolean("com.veltaren.android.sa.pentestingWithBacktr.can_buy_courses", true).commit();
                }
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on any throwable except one that isNotAuth405Exception recognises.
        return !isNotAuth405Exception(throwable);
    }
}
