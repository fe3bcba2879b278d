/*
 * Supplies Dagger bindings for app-wide objects, each marked AppScope so a component reuses one
 * instance. Context and Application come in through the constructor, so the module must be built
 * with them before the component. Two SharedPreferences files are bound separately, told apart
 * only by the AppQualifier and KelontongQualifier annotations.
 */
package com.evlatia.kelontongapp.di.module

import android.app.Application
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import androidx.work.WorkManager
import com.datavisor.vangogh.face.DVTokenClient
import com.evlatia.kelontongapp.prefs.AppPreferences
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val context: Context, private val application: Application) {

    @AppScope
    @Provides
    fun provideApplication(): Application = application

    @AppScope
    @Provides
    fun provideApplicationContext(): Context = context.applicationContext

    @AppScope
    @Provides
    fun provideDvTokenClient(): DVTokenClient = DVTokenClient.getInstance(context)

    @AppQualifier
    @AppScope
    @Provides
    fun provideMitraPreferences(): SharedPreferences = context.getSharedPreferences(
        "mitra_application",
        MODE_PRIVATE
    )

    /**
     * Dagger matches the AppQualifier parameter to the mitra_application binding above, so
     * AppPreferences reads and writes that file and not USER_DATA.
     */
    @AppScope
    @Provides
    fun createPreferenceStore(@AppQualifier prefs: SharedPreferences): AppPreferences = AppPreferences(prefs)

    @KelontongQualifier
    @AppScope
    @Provides
    fun provideUserDataPreferences(): SharedPreferences = context.getSharedPreferences(
        "USER_DATA",
        MODE_PRIVATE
    )

    @AppScope
    @Provides
    fun provideWorkManager(): WorkManager = WorkManager.getInstance(context)

    companion object
}
