/*
 * Provides a base activity for barcode scanning screens, where a subclass supplies the layout, the
 * view ids, the laser drawables and what to do with a result. onCreate requests camera permission
 * and finishes the activity if it is denied or dismissed. It then inflates the layout, looks up
 * the views, starts a single decode, wires the torch and camera-switch buttons, calls setupViews
 * and starts the laser sweep. Each decode hands at most one result with text to handleResult, and
 * onResume starts a fresh one. The torch state is written only by the view's torch listener, and
 * the click handler reads it.
 */
package com.evlatia.kelontongapp.qrscanner.view.scanner.base

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.memory.PermissionHelper

abstract class BarcodeScannerActivity : AppCompatActivity() {

    private val permissionHelper: PermissionHelper by lazy { PermissionHelper() }
    /**
     * Set only by torchListener; onTorchClicked reads it to choose between turning the torch on or
     * off.
     */
    private var torchOn = false
    private lateinit var decoratedBarcodeView: DecoratedBarcodeView
    private lateinit var scannerLaser: View
    private lateinit var torch: ImageView
    private lateinit var switcherCamera: ImageView
    private lateinit var loadingView: FrameLayout

    private var laserAnimation: TranslateAnimation? = null
    /**
     * Starts true, so the first repeat of the laser animation switches to the off drawable, and
     * each later repeat flips it back.
     */
    private var laserToggle = true

    private val requiredPermissions: Array<String>
        get() = arrayOf(Manifest.permission.CAMERA)

    /**
     * onCreate looks up each of these ids after setContentView(layoutId()), so each must name a
     * view of the matching type in that layout.
     */
    protected abstract fun decoratedBarcodeViewId(): Int

    protected abstract fun layoutId(): Int

    protected abstract fun flashButtonId(): Int

    protected abstract fun scannerLaserId(): Int

    protected abstract fun loadingViewId(): Int

    protected abstract fun switcherCameraId(): Int

    protected abstract fun laserOnDrawableId(): Int

    protected abstract fun laserOffDrawableId(): Int

    /**
     * Read on every access; it decides whether the torch button shows in onCreate and when
     * switching back to camera 0.
     */
    private val hasFlash: Boolean
        get() = applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    /**
     * Gives the turn-on icon while the torch is off and the turn-off icon while it is on.
     */
    private fun getTorchDrawable(isTorchOn: Boolean): Drawable? {
        return if (!isTorchOn) {
            ContextCompat.getDrawable(this, R.drawable.qr_ic_flash_turn_on)
        } else ContextCompat.getDrawable(this, R.drawable.qr_ic_flash_turn_off)
    }

    /**
     * The getter builds a new callback object on each access, so onCreate and resumeScanning each
     * register a distinct instance.
     */
    private val barcodeCallback: BarcodeCallback
        get() = object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                // Results without text are dropped, so handleResult never sees a null text.
                result.text ?: return

                handleResult(result)
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
        }

    private val torchListener: DecoratedBarcodeView.TorchListener
        get() = object : DecoratedBarcodeView.TorchListener {
            override fun onTorchOn() {
                torchOn = true
            }

            override fun onTorchOff() {
                torchOn = false
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requested before the layout is set; both the denial and the dismissal close the screen
        // instead of leaving a camera view with no permission.
        permissionHelper.requestWithActivityCallbacks(
            this,
            requiredPermissions,
            denied = {
                finish()
            },
            onDismiss = {
                finish()
            }
        )

        setContentView(layoutId())

        decoratedBarcodeView = findViewById(decoratedBarcodeViewId())
        scannerLaser = findViewById(scannerLaserId())
        torch = findViewById(flashButtonId())
        switcherCamera = findViewById(switcherCameraId())
        loadingView = findViewById(loadingViewId())

        decoratedBarcodeView.decodeSingle(barcodeCallback)
        decoratedBarcodeView.setTorchListener(torchListener)
        torch.setOnClickListener {
            onTorchClicked(it)
        }
        switcherCamera.setOnClickListener {
            onSwitchCameraClicked(it)
        }

        // On a device without a flash the torch button is removed from the layout rather than left
        // clickable.
        if (hasFlash)
            torch.visibility = View.VISIBLE
        else
            torch.visibility = View.GONE

        // Runs after every view is found and every listener is set, so subclasses may use those
        // views here.
        setupViews()
        startLaserAnimation()
    }

    protected abstract fun setupViews()

    protected abstract fun handleResult(result: BarcodeResult)

    private fun onTorchClicked(view: View) {
        if (torchOn) {
            decoratedBarcodeView.setTorchOff()
        } else {
            decoratedBarcodeView.setTorchOn()
        }
        // The icon is picked from torchOn after the call, so it reflects whatever the torch
        // listener has recorded by then.
        torch.setImageDrawable(getTorchDrawable(torchOn))
    }

    private fun onSwitchCameraClicked(view: View?) {
        switchCamera()
    }

    private fun switchCamera() {
        showLoading()
        // The camera is paused before its settings change, and resume below reopens it with the
        // new requested id.
        decoratedBarcodeView.pause()
        val cameraSettings = decoratedBarcodeView.barcodeView.cameraSettings
        // Id 1 is treated as the front camera and 0 as the back one; any id other than 1,
        // including the initial one, switches to 1, and the torch button is hidden while id 1 is
        // active, and on the back camera too when the device has no flash.
        if (cameraSettings.requestedCameraId == 1) { //flip camera to back if used front
            cameraSettings.requestedCameraId = 0
            torch.visibility = if (hasFlash) View.VISIBLE else View.GONE
        } else { //Use front camera
            torch.visibility = View.GONE
            cameraSettings.requestedCameraId = 1
        }
        // Writes the changed settings back so the barcode view applies them when it resumes.
        decoratedBarcodeView.barcodeView.cameraSettings = cameraSettings
        decoratedBarcodeView.resume()
        hideLoading()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view gets the key first; only keys it does not consume fall through to the
        // default activity handling.
        return decoratedBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        pauseScanning()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results are forwarded so the helper can run the denied or onDismiss callbacks given in
        // onCreate.
        permissionHelper.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onResume() {
        super.onResume()
        resumeScanning()
    }

    /**
     * Open so subclasses can extend pausing, for example around result handling.
     */
    open fun pauseScanning() {
        decoratedBarcodeView.pause()
    }

    open fun resumeScanning() {
        decoratedBarcodeView.resume()
        // A single decode ends after its result, so scanning again needs a new one.
        decoratedBarcodeView.decodeSingle(barcodeCallback)
    }

    open fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    private fun startLaserAnimation() {
        // The animation is built once and reused on later calls.
        if (laserAnimation == null) {
            // The x position stays fixed while y moves from one parent height above to one parent
            // height below the laser's own position.
            laserAnimation = TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 1f
            )
            laserAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {
                    // Clears any start delay, so each repeat follows the previous one without a
                    // pause.
                    animation.startOffset = 0
                    // Alternate the laser drawable on every sweep
                    if (laserToggle)  {
                        scannerLaser.background = ContextCompat.getDrawable(applicationContext, laserOffDrawableId())
                        laserToggle = false
                    } else {
                        scannerLaser.background = ContextCompat.getDrawable(applicationContext, laserOnDrawableId())
                        laserToggle = true
                    }
                }
            })
            laserAnimation!!.fillAfter = true
            laserAnimation!!.duration = 1000
            laserAnimation!!.repeatCount = Animation.INFINITE
            // With REVERSE and INFINITE repeats, the laser sweeps down and back up in 1000 ms
            // passes. onAnimationRepeat fires at each turn, so the drawable changes on every pass.
            laserAnimation!!.repeatMode = Animation.REVERSE
            laserAnimation!!.interpolator = LinearInterpolator()
        }
        scannerLaser.startAnimation(laserAnimation)
    }

}
