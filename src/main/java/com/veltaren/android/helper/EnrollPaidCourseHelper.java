/*
 * Completes a paid course enrollment on the calling thread. It loads the course locally, derives
 * price, currency and country, asks the API to enroll, saves the returned course as one of the
 * user's courses, then consumes the purchase through PaymentController. Its collaborators come
 * from the application's object graph in the constructor. Exactly one CourseEnrollCompleteEvent is
 * posted per call, whether it succeeds or fails.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    PaymentController paymentController;
    @Inject
    EventBus eventBus;
    @Inject
    CourseModel courseModel;
    @Inject
    UdemyApplication application;

    /**
     * Injection happens here, so the injected fields are null until the constructor finishes.
     */
    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    /**
     * Makes a blocking API call. The posted event carries enrolled=false and the exception message
     * on failure; that message can be null.
     */
    public void enrollToCourse(String orderId, String receipt, long courseId, long userId, String couponCode, String paymentSource, String referrer) {
        boolean enrolled = false;
        String message = "";
        float price = 0.0f;

        try {
            Course course = courseModel.load(courseId);
            String countryCode = application.getStringFromSharedPref("com.veltaren.android.sa.pentestingWithBacktr.country");
            if (StringUtils.isBlank(countryCode)) {
                // A missing stored country falls back to "US", and a missing local currency falls
                // back to "USD" below.
                countryCode = "US";
            }
            String currencyCode = "USD";
            if (StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())) {
                currencyCode = course.getLocalPriceCurrencyCode();
            }
            if (course.getLocalPriceAmountMicros() != null) {
                // Converts micros to whole units, e.g. 4990000 micros gives 4.99; price stays 0
                // when no local amount is stored.
                price = course.getLocalPriceAmountMicros() / 1000000f;
            }
            Course mergedCourse = apiClient.enrollPaidCourse(courseId, receipt, userId, couponCode, paymentSource, price, currencyCode, countryCode, referrer);
            // update local course db
            mergedCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(mergedCourse);
            if (mergedCourse != null) {
                // The purchase is consumed only after the API enrollment and local save both
                // succeed, so a failed enrollment leaves it unconsumed.
                paymentController.consume(orderId, receipt);
                enrolled = true;
            }
        } catch (Throwable t) {
            L.e(t);
            message = t.getMessage();
        } finally {
            // Posting from finally guarantees subscribers hear the outcome even when an exception
            // was thrown above.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, enrolled, message));
        }
    }
}
