/*
 * Builds the app's single Gson and ApiClient through Dagger and fills the @Inject fields of the
 * listed async tasks. MikaApplication calls create once in onCreate and keeps the component, so
 * every task that reaches these objects through it shares the same two instances.
 */
package de.cyverix.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import javax.inject.Singleton;

import dagger.Component;
import dagger.Module;
import dagger.Provides;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.SharedPrefsManager;
import de.cyverix.app.common.util.DateTimeTypeConverter;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask;
import de.cyverix.app.tracking.task.api.LoginAsyncTask;
import retrofit2.Retrofit;

/**
 * The app's Dagger component: the API client and Gson for the tasks and workers.
 */
@Singleton
@Component(modules = AppComponent.AppModule.class)
public interface AppComponent {
    ApiClient apiClient();

    Gson gson();

    void inject(AgeGroupAsyncTask task);

    void inject(EventSplitsAsyncTask task);

    void inject(LeaderAsyncTask task);

    void inject(NewsRssFeedAsyncTask task);

    void inject(LoginAsyncTask task);

    static AppComponent create(MikaApplication application) {
        // DaggerAppComponent is generated by Dagger from this interface; the module needs the
        // application only as the Context for reading settings.
        return DaggerAppComponent.builder().appModule(new AppModule(application)).build();
    }

    @Module
    class AppModule {
        private final MikaApplication application;

        AppModule(MikaApplication application) {
            this.application = application;
        }

        @Provides
        @Singleton
        Gson provideGson() {
            // Every DateTime field then goes through DateTimeTypeConverter instead of Gson's
            // reflection.
            return new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();
        }

        /** The API's address is read from the settings when the client is first needed. */
        @Provides
        @Singleton
        ApiClient provideApiClient() {
            // No converter factory is needed because every ApiClient method returns
            // Call<ResponseBody>, which Retrofit handles by itself. Retrofit rejects a base URL
            // whose path does not end in "/", so a stored setting must keep the trailing slash.
            return new Retrofit.Builder().baseUrl(SharedPrefsManager.getApiBaseUrl(application)).build().create(ApiClient.class);
        }
    }
}
