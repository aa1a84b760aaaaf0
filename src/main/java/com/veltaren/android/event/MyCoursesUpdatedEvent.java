/*
 * Immutable event reporting a my-courses update: whether it succeeded, whether more pages remain,
 * and a count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean hasMore;
    public final int count;

    public MyCoursesUpdatedEvent(boolean success, boolean hasMore, int count) {
        this.success = success;
        this.hasMore = hasMore;
        this.count = count;
    }
}
