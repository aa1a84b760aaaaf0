/*
 * Immutable event carrying a course ID, whether enrolment succeeded, and a message, posted on the
 * EventBus.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    public final long courseId;
    public final boolean enrolled;
    public final String message;

    public CourseEnrollCompleteEvent(long courseId, boolean enrolled, String message) {
        this.courseId = courseId;
        this.enrolled = enrolled;
        this.message = message;
    }
}
