/*
 * One response of the 2.0 my-courses calls: the count sent by the server and the courses of the
 * requested page.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest20 {
    private int count;
    private List<Course> results;

    public int getCount() {
        return count;
    }

    public List<Course> getResults() {
        return results;
    }
}
