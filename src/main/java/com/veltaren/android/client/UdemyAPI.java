/*
 * Declares the main API's Retrofit endpoints as one interface, which UdemyModule turns into the
 * UdemyAPIClient singleton. Methods that return a value run synchronously on the calling thread
 * and report failure by throwing RetrofitError. Jobs and TokenValidationTask inspect that error
 * for a 405 status. getVisitHash is the only asynchronous call and delivers its Visit through the
 * callback.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UdemyAPI {

    public interface UdemyAPIClient {
        @GET("/users/me")
        User getMe();

        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        @GET("/visits/hash")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                          @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                          @Query("utm_matchtype") String utmMatchType, @Query("utm_content") String utmContent,
                          @Query("utm_name") String utmName, Callback<Visit> callback);

        @FormUrlEncoded
        @POST("/courses/{id}/enroll-paid")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("receipt") String receipt,
                                @Field("user_id") long userId, @Field("coupon_code") String couponCode,
                                @Field("payment_source") String paymentSource, @Field("price") float price,
                                @Field("currency") String currencyCode, @Field("country") String countryCode,
                                @Field("referrer") String referrer);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") long courseId);

        /**
         * params arrives already as a JSON string, built by UdemyApplication.registerDevice, and
         * is sent as a single form field.
         */
        @FormUrlEncoded
        @POST("/devices")
        Response registerDevice(@Field("event") String eventName, @Field("params") String params);
    }
}
