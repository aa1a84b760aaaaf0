/*
 * Adds the Authorization, X-Visit and X-Visitor headers to every request the shared RestAdapter
 * makes. The static fields are read at call time, so a token set later applies from the next
 * request on. A header is left out while its value is null.
 */
package com.veltaren.android.client.helper;

import retrofit.RequestInterceptor;

public class UdemyAPIRequestInterceptor implements RequestInterceptor {
    public static String visitToken;
    public static String visitorToken;
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        if (UdemyAPIConstants.bearerToken != null) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (visitToken != null) {
            request.addHeader("X-Visit", visitToken);
        }
        if (visitorToken != null) {
            request.addHeader("X-Visitor", visitorToken);
        }
    }
}
