/*
 * Event without data; its type alone is the signal to subscribers.
 */
package com.veltaren.android.event;

public class MyCoursesZeroStateEvent {
}
