/*
 * Clears WorkManager's process-wide singleton before the app's own start-up, so each test gets its
 * own instance.
 */
package com.evlatia.kelontongapp

import androidx.work.impl.WorkManagerImpl
import org.robolectric.util.ReflectionHelpers

/**
 * The application Robolectric creates for each test (it picks a Test-prefixed subclass): the same
 * app, with WorkManager started afresh, as a new process would, instead of kept from the last test.
 */
open class TestKelontongMainApplication : KelontongMainApplication() {
    override fun onCreate() {
        // Both the stored default instance and the delegate are cleared, so the next WorkManager
        // lookup builds a new one.
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        super.onCreate()
    }
}
