/*
 * Runs GetFraudUserJob against the stub's /users/{id}/fraud endpoint and checks the stored
 * can_buy_courses flag. The stub answers 200 only for a seeded user whose fraud flag is true,
 * which leads to false, and 404 otherwise, which leads to true; any other answer must leave the
 * stored value as it was.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltaren.android.StubbedAppTest;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

import org.junit.Test;

public class GetFraudUserJobTest extends StubbedAppTest {
    private static final String CAN_BUY = PREFIX + "can_buy_courses";

    private boolean check(long userId) {
        // The key is removed first, so the wait below ends only when this job has written it, not
        // on a value left by an earlier check.
        prefs.edit().remove(CAN_BUY).commit();
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new GetFraudUserJob(userId));
        waitFor(() -> prefs.contains(CAN_BUY));
        return prefs.getBoolean(CAN_BUY, false);
    }

    @Test
    public void flaggedUserCannotBuyAndUnflaggedUserCan() {
        UdemyAPIConstants.bearerToken = "tok-anna";
        // User 2 is expected to be flagged in the seed and user 1 not.
        assertFalse(check(2L));
        assertTrue(check(1L));
    }

    @Test
    public void otherAnswersLeaveTheStoredValue() {
        prefs.edit().putBoolean(CAN_BUY, false).commit();
        GetFraudUserJob job = new GetFraudUserJob(1L);
        UdemyApplication.getObjectGraph().inject(job);
        // Runs the job on the test thread without the job executer, so the job's outcome is
        // already in the preferences when the next line reads it.
        job.onRun(); // no token: 405
        assertFalse(prefs.getBoolean(CAN_BUY, true));
    }
}
