/*
 * Declares what the dependency graph exposes: three getters return shared app objects, and three
 * inject methods fill the fields of the application, the Firebase messaging service and a
 * background worker.
 */
package com.evlatia.kelontongapp.di

import android.app.Application
import android.content.SharedPreferences
import androidx.work.WorkManager
import com.evlatia.kelontongapp.KelontongMainApplication
import com.evlatia.kelontongapp.datavisor.DataVisorWorker
import com.evlatia.kelontongapp.firebase.KelontongFirebaseMessagingService

/**
 * Application dependencies
 */
interface AppComponent {

    fun getWorkManager(): WorkManager

    fun getApplication(): Application

    fun getPreferences(): SharedPreferences

    /**
     * Each inject method fills an instance created elsewhere, so it must run before that instance
     * reads its injected fields.
     */
    fun injectApplication(app: KelontongMainApplication)

    fun injectMessagingService(app: KelontongFirebaseMessagingService)

    fun injectDataVisorWorker(worker: DataVisorWorker)
}
