/*
 * Job that downloads one course and writes it to CourseModel; it requires network and runs at SYNC
 * priority. Dagger fills the transient fields when JobExecuter's injector runs, and transient
 * keeps them out of the job's serialised form.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

/**
 * Fetches a course and stores it, keeping whether it is my course and its sort order.
 */
public class GetCourse extends UdemyBaseJob {
    private final long courseId;
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient CourseModel courseModel;

    public GetCourse(long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // The fetch comes first, so a failed request ends the run before the stored row is read or
        // touched.
        Course course = apiClient.getCourse(courseId);
        Course stored = courseModel.load(courseId);
        if (stored != null) {
            course.setIsMyCourse(stored.isMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        courseModel.save(course);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A 405 ends the job for good; any other failure lets the queue run it again.
        return !isNotAuth405Exception(throwable);
    }
}
