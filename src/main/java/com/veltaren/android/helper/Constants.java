/*
 * Names of the seven UTM query parameters that getVisitHash also sends.
 */
package com.veltaren.android.helper;

public class Constants {
    public static final String[] UTM_CONSTANTS_ARRAY = {"utm_id", "utm_source", "utm_term", "utm_medium",
            "utm_content", "utm_name", "utm_matchtype"};
}
