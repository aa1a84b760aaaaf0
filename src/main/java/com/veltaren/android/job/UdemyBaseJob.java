/*
 * Common base for the app's queue jobs. It maps Priority to the queue's numeric priority and sets
 * the network, group and delay parameters. It also provides the 405 test that jobs and the splash
 * token check use to tell a not-authorised reply from other failures, and it runs course database
 * blocks inside one transaction.
 */
package com.veltaren.android.job;

import android.database.sqlite.SQLiteDatabase;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    /**
     * User-facing jobs run before sync jobs.
     */
    public enum Priority {
        SYNC(1), USER_FACING(2);

        final int value;

        Priority(int value) {
            this.value = value;
        }
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        // A null group ID leaves the job ungrouped, so it may run alongside others.
        this(requiresNetwork, null, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int delayInMs) {
        this(requiresNetwork, null, priority, delayInMs);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupId, Priority priority, int delayInMs) {
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(groupId).delayInMs(delayInMs));
    }

    public static boolean isNotAuth405Exception(Throwable t) {
        // Returns false for errors that carry no response, such as network failures, and for every
        // status other than 405.
        return t instanceof RetrofitError && ((RetrofitError) t).getResponse() != null
                && ((RetrofitError) t).getResponse().getStatus() == 405;
    }

    /**
     * Runs the block at once on the calling thread, in one database transaction.
     */
    public static void runSyncDbBlock(Runnable block) {
        SQLiteDatabase db = UdemyApplication.getObjectGraph().get(CourseModel.class).getWritableDatabase();
        db.beginTransaction();
        try {
            block.run();
            // Success is marked only after run returns, so an exception skips it and
            // endTransaction rolls back all of the block's writes.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
