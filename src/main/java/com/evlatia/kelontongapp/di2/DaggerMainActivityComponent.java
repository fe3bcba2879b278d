/*
 * Fills a KelontongMainActivity's injected fields from objects the AppComponent exposes. The
 * factories are built anew on each inject call, and the view model factory handed over can make
 * only KelontongMainViewModel.
 */
package com.evlatia.kelontongapp.di2;

import androidx.lifecycle.ViewModel;

import com.evlatia.kelontongapp.datavisor.di.DataVisorFactory;
import com.evlatia.kelontongapp.datavisor.di.DataVisorModule;
import com.evlatia.kelontongapp.datavisor.di.VisorStoreFactory;
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshScheduler;
import com.evlatia.kelontongapp.di.AppComponent;
import com.evlatia.kelontongapp.main.view.KelontongMainActivity;
import com.evlatia.kelontongapp.main.view.KelontongMainViewModel;
import com.evlatia.kelontongapp.main.view.MainActivityInjector;
import com.evlatia.kelontongapp.main.view.MainViewModelFactory;
import com.evlatia.kelontongapp.prefs.AppPreferences;
import com.evlatia.kelontongapp.viewmodel.ViewModelFactory;

import java.util.Collections;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Injects the main activity from what the application component exposes.
 */
public final class DaggerMainActivityComponent implements MainActivityComponent {
    private final AppComponent appComponent;
    /**
     * One DataVisorModule serves for the life of this component and is shared by both DataVisor
     * factories below.
     */
    private final DataVisorModule dataVisorModule = new DataVisorModule();

    private DaggerMainActivityComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public static MainActivityComponent.Factory factory() {
        return appComponent -> new DaggerMainActivityComponent(Preconditions.checkNotNull(appComponent));
    }

    @Override
    public void inject(KelontongMainActivity activity) {
        DataVisorFactory cookieWriterFactory = DataVisorFactory.create(dataVisorModule, appComponent::getPreferences);
        MainActivityInjector.injectCookieWriter(activity, cookieWriterFactory.get());
        // A new AppPreferences wrapper, but over the same SharedPreferences the application
        // component caches.
        MainActivityInjector.injectPrefs(activity, new AppPreferences(appComponent.getPreferences()));
        MainViewModelFactory viewModelFactory = MainViewModelFactory.create(
                appComponent::getApplication,
                VisorStoreFactory.create(dataVisorModule,
                        () -> new TokenRefreshScheduler(appComponent.getWorkManager(), appComponent.getPreferences())),
                () -> new AppPreferences(appComponent.getPreferences()),
                () -> new ComponentProvider().getComponent());
        Provider<ViewModel> provider = viewModelFactory::get;
        // The map has one entry, so the resulting factory has no provider for any other ViewModel
        // class.
        MainActivityInjector.injectViewModelFactory(activity,
                new ViewModelFactory(Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(KelontongMainViewModel.class, provider)));
    }
}
