/*
 * Exposes QR validation results to observers. validateQR runs the use case in viewModelScope and
 * stores Success or Error in a shared state flow, which starts as Loading and is not reset between
 * calls.
 */
package com.evlatia.kelontongapp.cache.wrapper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evlatia.kelontongapp.viewmodel.Result
import com.evlatia.kelontongapp.cache.ValidateQRUseCase
import com.evlatia.kelontongapp.qrscanner.model.ValidateResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class ScannerViewModel(
  private val validateQRUseCase: ValidateQRUseCase,
) : ViewModel() {

  private val result = MutableStateFlow<Result<ValidateResponse>>(Result.Loading)

  /**
   * Read-only view, so only this class writes results.
   */
  val scanResult: StateFlow<Result<ValidateResponse>> get() = result

  fun validateQR(qr: String) {
    viewModelScope.launch {
      try {
        val resultFlow = validateQRUseCase.execute(mapOf("qr" to qr))
        resultFlow
          .flowOn(Dispatchers.IO)
          .catch { result.value = Result.Error(it) }
          .collect { result.value = Result.Success(it) }
      } catch (e: Exception) {
        // Covers failures thrown outside the upstream flow, such as from collect.
        result.value = Result.Error(e)
      }
    }
  }

  companion object
}
