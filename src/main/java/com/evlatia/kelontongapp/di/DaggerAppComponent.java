/*
 * Holds the app-wide objects from AppModule and hands them to the getters and to the member
 * injectors for the messaging service and the DataVisor worker. Each provider is wrapped so its
 * module method runs on first use only, and later calls return that same object.
 */
package com.evlatia.kelontongapp.di;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.WorkManager;

import com.datavisor.vangogh.face.DVTokenClient;
import com.evlatia.kelontongapp.KelontongMainApplication;
import com.evlatia.kelontongapp.datavisor.DataVisorWorker;
import com.evlatia.kelontongapp.di.module.AppModule;
import com.evlatia.kelontongapp.firebase.KelontongFirebaseMessagingService;
import com.evlatia.kelontongapp.prefs.AppPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the application graph from AppModule; every value is built once and then reused.
 */
public final class DaggerAppComponent implements AppComponent {
    private final Provider<Application> applicationProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<DVTokenClient> tokenClientProvider;
    private final Provider<WorkManager> workManagerProvider;

    private DaggerAppComponent(AppModule module) {
        this.applicationProvider = cached(module::provideApplication);
        this.preferencesProvider = cached(module::provideMitraPreferences);
        // Built from preferencesProvider, which is why that field is assigned first; the
        // preference store therefore wraps the same SharedPreferences that getPreferences returns.
        this.appPreferencesProvider = cached(() -> module.createPreferenceStore(preferencesProvider.get()));
        this.tokenClientProvider = cached(module::provideDvTokenClient);
        this.workManagerProvider = cached(module::provideWorkManager);
    }

    public static AppComponent create(AppModule module) {
        return new DaggerAppComponent(Preconditions.checkNotNull(module));
    }

    private static <T> Provider<T> cached(Provider<T> provider) {
        // DoubleCheck memoizes the result under a lock, so two threads asking at once still get
        // one instance.
        return DoubleCheck.provider(provider);
    }

    @Override
    public WorkManager getWorkManager() {
        return workManagerProvider.get();
    }

    @Override
    public Application getApplication() {
        return applicationProvider.get();
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferencesProvider.get();
    }

    @Override
    public void injectApplication(KelontongMainApplication app) {
        // The application has no injected members.
    }

    @Override
    public void injectMessagingService(KelontongFirebaseMessagingService service) {
        service.prefs = appPreferencesProvider.get();
    }

    @Override
    public void injectDataVisorWorker(DataVisorWorker worker) {
        worker.tokenClient = tokenClientProvider.get();
        // This is the same cached SharedPreferences that getPreferences returns, so a token the
        // worker saves is visible to readers that use that getter.
        worker.prefs = preferencesProvider.get();
    }
}
