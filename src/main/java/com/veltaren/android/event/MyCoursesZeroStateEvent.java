package com.veltaren.android.event;

/**
 * The user has no courses at all.
 */
public class MyCoursesZeroStateEvent {
}
