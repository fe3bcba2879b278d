/*
 * Resolves the device advertising ID once, then serves it from preferences, and publishes each
 * outcome as a Result through LiveData. It also exposes the refresh scheduler's work status and
 * the gate's refresh decision. fetchGoogleId fills the LiveData that observeGoogleId returns, so
 * observers see a value only after a fetch has started.
 */
package com.evlatia.kelontongapp.main.view

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.evlatia.kelontongapp.coroutines.ScopeProvider
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshGate
import com.evlatia.kelontongapp.datavisor.schedule.TokenRefreshScheduler
import com.evlatia.kelontongapp.prefs.AppPreferences
import com.evlatia.kelontongapp.viewmodel.Result
import com.evlatia.kelontongapp.viewmodel.Result.Success
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KelontongMainViewModel(
    private val app: Application,
    private val datavisorUseCase: TokenRefreshGate,
    private val preferenceUtil: AppPreferences,
    private val dispatcher: ScopeProvider
) :
    ViewModel() {

    /**
     * Reads the work status from the object passed in as the gate, which must be a
     * TokenRefreshScheduler; the module supplies that same scheduler for the gate.
     */
    val workInfos: LiveData<List<WorkInfo>> = (datavisorUseCase as TokenRefreshScheduler).getWorkInfo()
    private val googleIdResult = MutableLiveData<Result<String>>()
    private val fallbackGoogleId = "0"

    fun fetchGoogleId() {
        viewModelScope.launch {
            val googleAdsId = preferenceUtil.googleAdsId
            // A stored ID ends the call without a lookup, and this includes a stored fallback.
            if (googleAdsId.isNotBlank()) {
                googleIdResult.postValue(Success(googleAdsId))
                return@launch
            }
            try {
                // The advertising ID lookup blocks, so it runs on the provided dispatcher. A null
                // ID becomes the fallback.
                val googleId = withContext(dispatcher.getDispatcher()) {
                    AdvertisingIdClient.getAdvertisingIdInfo(app).id ?: fallbackGoogleId
                }

                preferenceUtil.googleAdsId = googleId
                googleIdResult.postValue(Success(googleId))
            } catch (e: Throwable) {
                // A Play services error stores the fallback, so later calls reuse it without
                // retrying. Any other error stores nothing, so the next call tries again.
                when (e) {
                    is GooglePlayServicesNotAvailableException,
                    is GooglePlayServicesRepairableException -> {
                        preferenceUtil.googleAdsId = fallbackGoogleId
                        googleIdResult.postValue(Success(fallbackGoogleId))
                    }
                    else -> {
                        googleIdResult.postValue(Result.Error(e))
                    }
                }
            }
        }
    }

    fun observeGoogleId(): LiveData<Result<String>> {
        return googleIdResult
    }

    fun isDataVisorEnabled() =
        datavisorUseCase.shouldRefresh()
}
