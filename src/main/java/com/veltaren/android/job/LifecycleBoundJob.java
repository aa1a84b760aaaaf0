/*
 * Base for jobs that always pass a group ID. onRun delegates to onSafeRun, which subclasses
 * implement and which declares no checked exceptions. The shorter constructor means no delay.
 */
package com.veltaren.android.job;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority) {
        super(requiresNetwork, groupId, priority, 0);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority, int delayInMs) {
        super(requiresNetwork, groupId, priority, delayInMs);
    }

    @Override
    public void onRun() throws Throwable {
        onSafeRun();
    }

    protected abstract void onSafeRun();
}
