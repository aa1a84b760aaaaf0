/*
 * Runs UpdateMyCourses against users added to the seed and records the MyCoursesUpdatedEvent and
 * MyCoursesZeroStateEvent it posts on the EventBus. One test runs it through the job executer and
 * waits; the others inject it and call onSafeRun on the test thread, so its events are in the list
 * when the call returns. The tests cover paging through 130 enrolments, replacing stale courses of
 * the user, a user with no courses, a failing or unauthorised answer, an unforced second run, and
 * re-fetching courses marked as offline ready.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static apistub.ApiServerStub.json;

import com.veltaren.android.StubbedAppTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class UpdateMyCoursesTest extends StubbedAppTest {
    /**
     * A copy-on-write list because events can be added from the job's thread while waitFor reads
     * the list on the test thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private CourseModel courseModel;

    /** User 3 has 120 active and 10 archived courses, user 4 none, user 5 one the server lacks. */
    @BeforeClass
    public static void seedUsers() {
        // This runs after startStub, and the stub serves this same seed object, so the added users
        // and enrolments are served.
        for (int id = 3; id <= 5; id++) {
            seed.getAsJsonArray("users").add(json("{id:" + id + ",token:'tok-" + id + "',fraud:false}"));
        }
        for (int i = 0; i < 130; i++) {
            seed.getAsJsonArray("courses").add(json("{id:" + (1000 + i) + "}"));
            // For i from 120 to 129 the enrolment is archived, so courses 1120 to 1129 are user
            // 3's 10 archived ones.
            seed.getAsJsonArray("enrollments").add(json("{user:3,course:" + (1000 + i) + ",archived:" + (i >= 120) + "}"));
        }
        // Course 999 is never added to the courses, so the stub's course lookup answers 404 when
        // listing user 5's courses.
        seed.getAsJsonArray("enrollments").add(json("{user:5,course:999,archived:false}"));
    }

    @Before
    public void subscribe() {
        UdemyApplication.getObjectGraph().get(EventBus.class).register(this);
        courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
    }

    public void onEvent(MyCoursesUpdatedEvent event) {
        events.add(event);
    }

    public void onEvent(MyCoursesZeroStateEvent event) {
        events.add(event);
    }

    private List<Object> run(String token, boolean force) {
        // The first argument is the force flag that run's callers pass in.
        UpdateMyCourses job = new UpdateMyCourses(force, false);
        UdemyAPIConstants.bearerToken = token;
        UdemyApplication.getObjectGraph().inject(job);
        job.onSafeRun();
        // The same list is returned on every call, so events accumulate across calls within one
        // test.
        return events;
    }

    @Test
    public void refreshStoresEveryPageAsMyCourses() {
        // Course 555 is stored locally as the user's own but is not on the server, so the refresh
        // must unmark it.
        courseModel.saveMyCourse(new Course(555, null, null, true, 0));
        UdemyAPIConstants.bearerToken = "tok-3";
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new UpdateMyCourses(true, false));
        // 130 is user 3's 120 active plus 10 archived enrolments; once an event reports that
        // count, every course has been stored.
        waitFor(() -> !events.isEmpty() && ((MyCoursesUpdatedEvent) events.get(events.size() - 1)).count == 130);
        MyCoursesUpdatedEvent first = (MyCoursesUpdatedEvent) events.get(0);
        // The first event comes before all pages are in, so hasMore is set.
        assertTrue(first.success && first.hasMore);
        for (int id = 1000; id < 1130; id++) {
            assertTrue(courseModel.load(id).isMyCourse());
        }
        assertFalse(courseModel.load(555).isMyCourse());
    }

    @Test
    public void noCoursesPostsZeroStateAndNoTokenPostsNothing() {
        // With no token, no event is posted at all.
        assertEquals(Collections.emptyList(), run(null, true));
        // User 4 has no enrolments, so the only event is the zero state; the list was still empty
        // after the first call, so its size is 1.
        List<Object> posted = run("tok-4", true);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof MyCoursesZeroStateEvent);
    }

    @Test
    public void serverFailurePostsFailedUpdateButNotAuthorisedPostsNothing() {
        // An unknown token makes the stub answer 405, and no event follows; user 5's missing
        // course makes the stub answer 404, which posts a failed update.
        assertEquals(Collections.emptyList(), run("tok-unknown", true));
        MyCoursesUpdatedEvent failed = (MyCoursesUpdatedEvent) run("tok-5", true).get(0);
        assertFalse(failed.success);
    }

    @Test
    public void unforcedRunWithinTheTimeoutDoesNothing() {
        // Each call's size counts every event so far: the first run posts one event, and the
        // second, unforced run within the timeout posts none, so the size stays 1.
        assertEquals(1, run("tok-anna", false).size());
        assertEquals(1, run("tok-anna", false).size());
    }

    @Test
    public void offlineReadyCoursesAreFetchedAgain() {
        // The course id is stored as a string in a string set.
        prefs.edit().putStringSet(PREFIX + "offline_ready", Collections.singleton("1005")).commit();
        run("tok-anna", true);
        // Course 1005 is one of the seeded courses, so the stub can serve it when it is fetched
        // again.
        waitFor(() -> courseModel.load(1005) != null);
        // The offline-ready mark is cleared once the course has been fetched again.
        assertFalse(prefs.contains(PREFIX + "offline_ready"));
    }
}
