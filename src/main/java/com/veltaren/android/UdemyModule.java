/*
 * Dagger module that supplies the app's singletons: the application, one Retrofit RestAdapter, the
 * two API client interfaces built from that adapter, and one EventBus. Both clients share the
 * adapter, and with it the endpoint and the UdemyAPIRequestInterceptor that adds auth and visit
 * headers to every call. The injects list names the entry points the graph may create or inject,
 * so a new job or helper obtained through the graph has to be listed there.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RestAdapter;

@Module(injects = {UdemyAPI.UdemyAPIClient.class, SetupVisitJob.class, GetFraudUserJob.class, UpdateMyCourses.class,
        GetCourse.class, EnrollPaidCourseHelper.class, EventBus.class, CourseModel.class, JobExecuter.class})
public class UdemyModule {
    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    UdemyApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter() {
        // The endpoint is read once, when the singleton adapter is first built. Changing the
        // veltaren.api.url property afterwards does not affect this graph.
        return new RestAdapter.Builder().setEndpoint(UdemyAPIConstants.getApiUrl())
                .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
    }

    @Provides
    @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides
    @Singleton
    UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides
    @Singleton
    EventBus provideEventBus() {
        // A new bus instance rather than the library default, so only holders of the graph's bus
        // receive its posts.
        return new EventBus();
    }
}
