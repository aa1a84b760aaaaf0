/*
 * Checks the visit setup done at app start. The utm values stored before start are sent exactly
 * once with the visit request and then removed. The visit hash, the visitor hash and the country
 * are stored, a refresh time is set, and later API calls carry them as X-Visit and X-Visitor
 * headers. A callback that gets a visit with a blank hash must leave the stored preferences
 * unchanged.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.veltaren.android.StubbedAppTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Visit;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

import unnamed.VisitCallback;

public class SetupVisitJobTest extends StubbedAppTest {

    /**
     * The app as started with utm values stored.
     */
    public static class UtmApplication extends UdemyApplication {
        @Override
        public void onCreate() {
            // These are written before super.onCreate, so they are already stored when the
            // application's own start-up code runs; these keys carry no PREFIX.
            getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString("utm_source", "mail").putString("utm_matchtype", "exact").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = UtmApplication.class)
    public void appStartSendsUtmValuesOnceAndStoresTheVisit() {
        waitFor(() -> prefs.contains(PREFIX + "country"));
        // stub.requests spans every test of this class, so exactly one request of the whole class
        // carried both utm values.
        assertEquals(1, stub.requests.stream().filter(r -> "mail".equals(r.get("utm_source")) && "exact".equals(r.get("utm_matchtype"))).count());
        assertNull(prefs.getString("utm_source", null));
        String visit = prefs.getString(PREFIX + "visit", null);
        String visitor = prefs.getString(PREFIX + "visitor", null);
        // The stub answers "visit-" plus its running count of visit requests, and echoes the
        // X-Visitor header if one was sent or else makes "visitor-" plus that count.
        assertTrue(visit.startsWith("visit-") && visitor.startsWith("visitor-"));
        assertEquals("DE", prefs.getString(PREFIX + "country", null));
        // A stored refresh time of 0 would mean none was set.
        assertTrue(prefs.getLong(PREFIX + "visit_refresh_timer", 0) > 0);

        // The next request recorded is expected to be this course fetch, carrying both hashes as
        // headers.
        app.apiClient.getCourse(101);
        Map<String, String> next = stub.requests.get(stub.requests.size() - 1);
        assertEquals(visit, next.get("X-Visit"));
        assertEquals(visitor, next.get("X-Visitor"));
    }

    @Test
    public void blankVisitHashChangesNothingStored() {
        waitFor(() -> prefs.contains(PREFIX + "country"));
        // Snapshot taken after start-up has finished, so the comparison below sees only what the
        // callback changes.
        Map<String, ?> stored = prefs.getAll();
        SetupVisitJob job = new SetupVisitJob();
        // The application is set by hand because this job is not injected.
        job.application = app;
        // The hash is a single space, and both the visitor and the country differ from what is
        // stored, so any write the callback made would show in the comparison.
        new VisitCallback(job).success(new Gson().fromJson("{hash:' ',visitor:{hash:'v2'},country:{id:'FR'}}", Visit.class), null);
        assertEquals(stored, prefs.getAll());
    }
}
