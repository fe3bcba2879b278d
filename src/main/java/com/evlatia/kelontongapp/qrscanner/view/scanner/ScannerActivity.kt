/*
 * A QR scanning screen that checks each scanned code through ScannerViewModel and hands the code
 * back to the caller only when the check says it is valid. handleResult pauses the camera, keeps
 * the barcode and starts validation. The flow collected in initObserver sends a success to
 * handleScanResult and an error to a retry or cancel dialog. A valid code finishes the activity
 * with RESULT_OK and the text under the "qr" extra. setupViews must inject before it starts
 * observing, because the lazy view model needs viewModelFactory.
 */
package com.evlatia.kelontongapp.qrscanner.view.scanner

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.BarcodeResult
import com.evlatia.kelontongapp.KelontongMainApplication
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.ui.component.dialog.DialogBuilder
import com.evlatia.kelontongapp.viewmodel.Result
import com.evlatia.kelontongapp.viewmodel.ViewModelFactory
import com.evlatia.kelontongapp.qrscanner.view.scanner.base.BarcodeScannerActivity
import com.evlatia.kelontongapp.scanner.di.ScannerComponent
import com.evlatia.kelontongapp.qrscanner.model.ValidateResponse
import com.evlatia.kelontongapp.cache.wrapper.ScannerViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

class ScannerActivity : BarcodeScannerActivity() {

    private lateinit var toolbar: Toolbar

    private var url: String? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Set in handleResult before validation starts; handleScanResult reads it, so a success must
     * only follow a scan.
     */
    private lateinit var barcodeResult: BarcodeResult

    /**
     * Created on first access, which has to come after injection.
     */
    private val viewModel by lazy {
        viewModelProvider.get(ScannerViewModel::class.java)
    }

    /**
     * Reads viewModelFactory, so it fails if touched before initInjection.
     */
    private val viewModelProvider by lazy {
        ViewModelProvider(this, viewModelFactory)
    }

    private fun initInjection() {
        ScannerComponent.builder()
            .appComponent((application as KelontongMainApplication).appComponent)
            .build()
            .inject(this)
    }

    private fun initObserver() {
        // Collection lasts as long as lifecycleScope; Loading is ignored because handleResult has
        // already shown the progress view.
        lifecycleScope.launch {
            viewModel.scanResult.collect { value: Result<ValidateResponse> ->
                when (value) {
                    is Result.Success -> handleScanResult(value.data)
                    is Result.Error -> showError(value.throwable)
                    is Result.Loading -> {}
                }
            }
        }
    }

    private fun returnResult(qr: String) {
        val intent = Intent()
        // The caller reads the scanned text back under this key.
        intent.putExtra("qr", qr)
        setResult(RESULT_OK, intent)

        finish()
    }

    private fun showError(e: Throwable) {
        hideLoading()

        val dialog = DialogBuilder(this)
        dialog.setTitle(resources.getString(R.string.error_read_qr))
        dialog.setDescription(e.message ?: "")
        dialog.setPrimaryButton(
            resources.getString(R.string.try_again)
        ) {
            // Retry resumes the camera, so the next code goes through handleResult again.
            hideLoading()

            dialog.dismiss()

            resumeScanning()
        }

        dialog.setSecondaryButton(
            resources.getString(R.string.cancel)
        ) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            dialog.dismiss()

            finish()
        }

        dialog.show()
    }

    private fun handleScanResult(validateResponse: ValidateResponse) {
        hideLoading()

        // The valid flag is compared as the string "true". Any other value, including a differently
        // cased one, is treated as invalid.
        if (validateResponse.response.valid == "true") {
            returnResult(barcodeResult.text)
        } else {
            showError(Throwable(resources.getString(R.string.error_invalid_qr)))
        }
    }

    override fun handleResult(barcodeResult: BarcodeResult) {
        showLoading()

        // Pausing stops new scans from overwriting barcodeResult while this validation is still
        // pending.
        pauseScanning()

        this.barcodeResult = barcodeResult

        viewModel.validateQR(barcodeResult.text)
    }

    override fun setupViews() {
        // Injection runs first because initObserver touches viewModel, which builds the provider
        // from the injected factory.
        initInjection()
        initObserver()

        toolbar = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = it.title
        }

        intent.getStringExtra("url")?.let {
            url = it
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Navigating up behaves like the back button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * These resource ids tell the base scanner activity which layout, views and laser drawables to
     * use.
     */
    override fun layoutId(): Int = R.layout.layout_scanner_qr

    override fun decoratedBarcodeViewId(): Int = R.id.zxing_barcode_scanner

    override fun flashButtonId(): Int = R.id.switch_flashlight

    override fun switcherCameraId(): Int = R.id.switch_camera

    override fun laserOnDrawableId(): Int = R.drawable.qr_gradient_green_down

    override fun laserOffDrawableId(): Int = R.drawable.qr_gradient_green_up

    override fun scannerLaserId(): Int = R.id.scanner_laser

    override fun loadingViewId(): Int = R.id.progress_bar_scanner
}
