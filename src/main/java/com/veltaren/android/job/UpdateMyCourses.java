/*
 * Refreshes the user's enrolled and archived course lists from the API. It runs only when a bearer
 * token is set and either the timeout has passed or a refresh is forced. The first 50 of each list
 * are fetched, given sort orders and written through a DB block; when the capped totals exceed
 * that, more pages are fetched on a four-thread pool. Each page is appended to the shared courses
 * list and the database, and each page posts a MyCoursesUpdatedEvent. After a successful refresh,
 * a background thread queues GetCourse jobs for ids stored in the offline-ready preference set.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.ReplaceCoursesDbBlock;
import unnamed.SaveCoursesDbBlock;
import unnamed.AppendCoursesDbBlock;

public class UpdateMyCourses extends LifecycleBoundJob {

    /**
     * Key prefix passed to Utils.isJobTimeoutReached to decide whether the refresh is due.
     */
    public static final transient String KEY_PREFIX = "timeout_mycourses";

    @Inject
    public transient CourseModel courseModel;
    @Inject
    transient UdemyApplication application;
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient UdemyAPI20.UdemyAPI20Client apiClient20;
    @Inject
    transient EventBus eventBus;
    @Inject
    transient JobExecuter jobExecuter;

    /**
     * Transient and only set by the two-boolean constructor, so a deserialized job never forces a
     * refresh.
     */
    private transient boolean forceRefresh = false;
    /**
     * Collects every fetched course across pages; page tasks lock on this list before touching it.
     */
    private transient List<Course> courses = new ArrayList<>();


    private final Priority priority;

    public UpdateMyCourses(boolean isSyncJob) {
        // The same flag picks both the sync mode and the priority, SYNC for sync jobs and
        // USER_FACING otherwise.
        super(isSyncJob, "c", isSyncJob ? Priority.SYNC : Priority.USER_FACING);
        priority = isSyncJob ? Priority.SYNC : Priority.USER_FACING;
    }

    // Delayed constructor
    public UpdateMyCourses(boolean isSyncJob, int delay) {
        super(isSyncJob, "c", isSyncJob ? Priority.SYNC : Priority.USER_FACING, delay);
        priority = isSyncJob ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses() {
        this(false);
    }

    /**
     * Forces the refresh of my courses when isForceRefresh is set.
     */
    public UpdateMyCourses(boolean isForceRefresh, boolean isSyncJob) {
        this(isSyncJob);
        forceRefresh = isForceRefresh;
    }

    public UpdateMyCourses(int delay) {
        this(false, delay);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        int count = -1;
        boolean hasMore = false;

        try {
            final long startTime = System.nanoTime();
            // With no bearer token the job returns without posting any event.
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {
                return;
            }

            // refresh once the timeout is reached or when forced
            if (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh) {
                MyCoursesRequest20 myCoursesRequest = apiClient20.getMyCourses(1, 50);
                MyCoursesRequest20 myArchivedCoursesRequest = apiClient20.getMyArchivedCourses(1, 50);

                // Caps the totals at 300 active and 100 archived, e.g. API counts 420 and 30 give
                // 300 + 30 = 330.
                int activeCount = myCoursesRequest.getCount() > 300 ? 300 : myCoursesRequest.getCount();
                int archivedCount = myArchivedCoursesRequest.getCount() > 100 ? 100 : myArchivedCoursesRequest.getCount();
                int totalSize = activeCount + archivedCount;

                L.d("totalSize: "+totalSize);

                final List<Course> courses = myCoursesRequest.getResults();
                // Archived results follow the active ones, so the first-page sort orders run
                // through the active courses first.
                courses.addAll(myArchivedCoursesRequest.getResults());

                int position = 0;
                for (Course course : courses) {
                    course.setSortOrder(position);
                    position++;
                }
                count = courses.size();
                if (activeCount == 0 && archivedCount == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    final long apiCallTime = System.nanoTime();
                    L.d("PERF api call took %.4f ms", (apiCallTime - startTime) / 1000000.0d);

                    // Example: totalSize 330 with 80 fetched means more pages exist, so the first
                    // page is written with the replace block and paging starts; otherwise the save
                    // block writes everything at once.
                    if (totalSize > courses.size()) {
                        runSyncDbBlock(new ReplaceCoursesDbBlock(this, courses));

                        // The local list shadows the field, so this. is needed; the first page is
                        // added before any page task is submitted.
                        this.courses.addAll(courses);
                        hasMore = true;
                        // loopMyCourses only submits tasks and returns, so later pages arrive
                        // after the event below has been posted.
                        loopMyCourses(activeCount, archivedCount, totalSize);
                    } else {
                        runSyncDbBlock(new SaveCoursesDbBlock(this, courses));
                    }
                    final long diskWriteTime = System.nanoTime();
                    L.d("PERF writing to disk took %.4f ms", (diskWriteTime - apiCallTime) / 1000000.0d);

                    // publish the event that my courses was updated.
                    eventBus.post(new MyCoursesUpdatedEvent(true, hasMore, count));
                    // Runs on a new thread that is not awaited, so the job can finish before the
                    // offline sync does.
                    new Thread(new OfflineCoursesSyncRunnable()).start();
                }
            }
        } catch (Throwable t) {
            L.e(t);
            // count stays -1 if the failure came before the first fetch completed.
            if (!isNotAuth405Exception(t)) { // not a 405
                eventBus.post(new MyCoursesUpdatedEvent(false, hasMore, count));
            }
        }
    }

    /**
     * Fetches one further page of active or archived courses, numbers it, and appends it to the
     * job's list and the database.
     */
    public class CoursesPageRunnable implements Runnable {
        int page;
        boolean archived = false;
        int totalSize = 0;


         private CoursesPageRunnable(int page, boolean archived, int totalSize) {
            this.page = page;
            this.archived = archived;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            try {
                List<Course> courses = null;
                if(archived){
                    courses = apiClient20.getMyArchivedCourses(page,50).getResults();
                }else{
                    courses = apiClient20.getMyCourses(page,50).getResults();
                }

                // Sort order continues from the page's offset, e.g. page 3 gives 100 to 149.
                int position = (page - 1) * 50;
                for (Course course : courses) {
                    course.setSortOrder(position);
                    position++;
                }

                if (courses != null) {
                    // The lock keeps the four pool threads from interleaving appends, DB writes
                    // and events, so each event's count matches the list after that page.
                    synchronized (UpdateMyCourses.this.courses) {
                        UpdateMyCourses.this.courses.addAll(courses);

                        UdemyBaseJob.runSyncDbBlock(new AppendCoursesDbBlock(this, courses));
                        eventBus.post(new MyCoursesUpdatedEvent(true,false,UpdateMyCourses.this.courses.size()));
                    }
               }
            } catch (Throwable t){
                L.e(t);
            }
        }
    }

    /**
     * Submits pages from 2 onward: active size 300 gives pages 2 to 6, and 120 gives pages 2 and
     * 3; archived stops after page 2, matching the caps of 300 and 100.
     */
    public void loopMyCourses(long size, long archivedSize, int totalSize) {
        ExecutorService executor = Executors.newFixedThreadPool(4);
        boolean isArchived = false;
        int page = 2;
        int length = 50;

        for (int i = 50; i < size; i = i + length) {
            if (page > 6) {
                break;
            }

            executor.submit(new CoursesPageRunnable(page,isArchived,totalSize));
            page++;
        }

         page = 2;
         isArchived = true;
        for (int i = 50; i < archivedSize; i = i + length) {
            if (page > 2) {
                break;
            }

            executor.submit(new CoursesPageRunnable(page,isArchived,totalSize));
            page++;
        }
        // shutdown only stops new submissions; tasks already submitted still run and are not
        // awaited.
        executor.shutdown();
    }


    class OfflineCoursesSyncRunnable implements Runnable {
        private OfflineCoursesSyncRunnable() {
        }

        @Override
        public void run() {
            // Check if there are courses that are ready offline and kick off
            // job to update that course.

            SharedPreferences pref = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                // Ids are removed from the set as their jobs are queued; any that remain are
                // written back, otherwise the key is deleted.
                if (pref.contains("com.veltaren.android.sa.pentestingWithBacktr.offline_ready")) {
                    Set<String> courseIds = pref.getStringSet("com.veltaren.android.sa.pentestingWithBacktr.offline_ready", null);
                    if (courseIds != null && courseIds.size() > 0) {
                        Iterator<String> iterator = courseIds.iterator();
                        while (iterator.hasNext()) {
                            String id = iterator.next();
                            // A non-numeric id throws here, and the catch below then deletes the
                            // whole offline-ready set.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(id)));
                            iterator.remove();
                        }
                        if (courseIds.size() > 0) {
                            pref.edit().putStringSet("com.veltaren.android.sa.pentestingWithBacktr.offline_ready", courseIds).commit();
                        } else {
                            pref.edit().remove("com.veltaren.android.sa.pentestingWithBacktr.offline_ready").commit();
                        }
                    } else {
                        pref.edit().remove("com.veltaren.android.sa.pentestingWithBacktr.offline_ready").commit();
                    }
                }
            } catch (Throwable e) {
                L.e(e);
                pref.edit().remove("com.veltaren.android.sa.pentestingWithBacktr.offline_ready").commit();
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Do not rerun when the session is lost (405)
        return !isNotAuth405Exception(throwable);
    }
}
