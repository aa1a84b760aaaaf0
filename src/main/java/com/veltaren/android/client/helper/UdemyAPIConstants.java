/*
 * Holds the bearer token that the request interceptor sends. It is null until set and is cleared
 * when token validation gets a 405.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {
    public static String bearerToken;

    /**
     * The API base URL: the system property "veltaren.api.url", else the real host.
     */
    public static String getApiUrl() {
        return System.getProperty("veltaren.api.url", "https://www.veltaren.com/api-2.0");
    }
}
