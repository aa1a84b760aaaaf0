/*
 * Wraps a JobManager built with the application context. The injector looks the graph up through
 * UdemyApplication when each job is added, so the graph must already exist. It always does,
 * because the executer itself is created from that graph. addJob only enqueues; the job runs on
 * the queue's own threads.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's one job queue; each job is injected from the object graph when it is added.
 */
@Singleton
public class JobExecuter {
    private final JobManager jobManager;

    @Inject
    public JobExecuter(UdemyApplication application) {
        jobManager = new JobManager(application, new Configuration.Builder(application).injector(new DependencyInjector() {
            @Override
            public void inject(BaseJob job) {
                UdemyApplication.getObjectGraph().inject(job);
            }
        }).build());
    }

    public void addJob(Job job) {
        jobManager.addJob(job);
    }
}
