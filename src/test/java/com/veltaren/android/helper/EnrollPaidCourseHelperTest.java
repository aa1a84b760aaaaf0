/*
 * Calls EnrollPaidCourseHelper.enrollToCourse against the stub and checks three cases: a recorded
 * purchase is enrolled, the course becomes the user's own and the purchase is consumed; an
 * unrecorded receipt is refused with 402; and a course without a local price is sent as 0.0 USD.
 * The outcome is read from the CourseEnrollCompleteEvent posted on the app's EventBus and from the
 * last request the stub recorded.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import billing.StoreBilling;

import com.veltaren.android.StubbedAppTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class EnrollPaidCourseHelperTest extends StubbedAppTest {
    private CourseEnrollCompleteEvent event;
    private CourseModel courseModel;

    @Before
    public void storeCourses() {
        // This greenrobot EventBus finds handlers by the method name onEvent, so registering this
        // object routes the enrol result to the field below.
        UdemyApplication.getObjectGraph().get(EventBus.class).register(this);
        courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        // Course 101 is priced 4990000 in EUR, and the request must carry 4.99, so the helper
        // divides the stored price by 1,000,000.
        courseModel.save(new Course(101, "EUR", 4990000L, false, 0));
        // Null currency and price; the helper then sends 0.0 USD.
        courseModel.save(new Course(102, null, null, false, 0));
        // The token has to match a seeded user, or the stub's user lookup fails with 405 before
        // the payment is checked.
        UdemyAPIConstants.bearerToken = "tok-anna";
        // Waits for the app's visit setup to store the visitor's country, which the stub takes
        // from the seed; the enrol request sends it as DE.
        waitFor(() -> prefs.contains(PREFIX + "country"));
    }

    public void onEvent(CourseEnrollCompleteEvent event) {
        this.event = event;
    }

    private Map<String, String> enroll(String receipt, long courseId) {
        // The order id is "order-" plus the receipt, the same pairing the tests record in
        // StoreBilling, so consume finds a matching order.
        new EnrollPaidCourseHelper().enrollToCourse("order-" + receipt, receipt, courseId, 1, null, "store", null);
        // The event and the request are read right after this returns, so the call is expected to
        // be finished by then.
        return stub.requests.get(stub.requests.size() - 1);
    }

    @Test
    public void paidPurchaseIsEnrolledAndConsumed() {
        StoreBilling.recordPurchase("order-r1", "r1");
        Map<String, String> sent = enroll("r1", 101);
        assertEquals("4.99 EUR DE", sent.get("price") + " " + sent.get("currency") + " " + sent.get("country"));
        assertTrue(event.enrolled);
        assertTrue(courseModel.load(101).isMyCourse());
        // consume removes the receipt, so after a successful enrolment the purchase no longer
        // counts as paid.
        assertFalse(StoreBilling.isPaid("r1"));
    }

    @Test
    public void unpaidReceiptIsRefused() {
        enroll("r2", 101);
        assertFalse(event.enrolled);
        // The stub's 402 answer reaches the event as this status text.
        assertEquals("402 Payment Required", event.message);
        assertFalse(courseModel.load(101).isMyCourse());
    }

    @Test
    public void courseWithoutLocalPriceGoesAtZeroInUsd() {
        StoreBilling.recordPurchase("order-r3", "r3");
        Map<String, String> sent = enroll("r3", 102);
        assertEquals("0.0 USD", sent.get("price") + " " + sent.get("currency"));
        assertTrue(event.enrolled);
    }
}
