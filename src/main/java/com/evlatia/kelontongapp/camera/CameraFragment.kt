/*
 * Runs a camera screen that captures a picture, encodes it as Base64 and hands it back to the host
 * activity as a file Uri. onCreate reads the view mode from the arguments. onViewCreated finds the
 * CameraView, asks for camera permission and wires the buttons. A capture reaches
 * cameraListener.onPictureTaken, which calls processImageBytes and then setPhotoBase64. Mode 0
 * returns the picture at once, while modes 1 and 2 show a preview with accept and retry first.
 * photoBase64 carries the pending picture between capture and returnResult, and viewMode picks the
 * overlay, the titles and the exit path.
 */
package com.evlatia.kelontongapp.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.views.ViewIds
import com.evlatia.kelontongapp.imagesave.ImageSaver
import com.evlatia.kelontongapp.imagesave.encodeBitmapToBase64
import com.evlatia.kelontongapp.imagesave.loadBase64Into
import com.evlatia.kelontongapp.memory.PermissionHelper

class CameraFragment : Fragment() {
    private var cameraView: CameraView? = null
    /**
     * Read from the CameraView just before each decode and used as the width and height bounds for
     * CameraUtils.decodeBitmap; when it is null, 0 is passed for both.
     */
    private var pictureSize: com.otaliastudios.cameraview.size.Size? = null
    /**
     * Holds the Base64 text of the encoded bitmap. Empty means no picture is pending.
     */
    private var photoBase64: String = ""
    private var isActive = true
    private val permissionHelper: PermissionHelper by lazy {
        PermissionHelper()
    }

    // 0: return the picture directly, 1: KTP card, 2: face
    private var viewMode = 1

    /**
     * The mode is stored under "view_mode", the same key that onCreate reads back with a default
     * of 1.
     */
    companion object {
        fun newInstance(viewMode: Int): Fragment {
            val fragment = CameraFragment()
            val bundle = Bundle()
            bundle.putInt("view_mode", viewMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Shared by startCamera and setupListeners. Errors show a toast and go to Crashlytics, and
     * each captured picture's bytes go straight to processImageBytes.
     */
    private var cameraListener = object : CameraListener() {
        override fun onCameraError(exception: CameraException) {
            super.onCameraError(exception)
            Toast.makeText(context, context?.resources?.getString(R.string.camera_error_general), Toast.LENGTH_LONG).show()
            FirebaseCrashlytics.getInstance().recordException(exception)
        }

        override fun onPictureTaken(result: PictureResult) {
            processImageBytes(result.data)
        }
    }

    /**
     * Binding the CameraView to the view lifecycle owner is what lets it open and close with the
     * fragment's view. A denial or a dismissed dialog finishes the whole activity, not just this
     * fragment.
     */
    private fun requestCameraPermission() {
        permissionHelper.requestWithFragmentCallbacks(
            this,
            arrayOf(Manifest.permission.CAMERA),
            granted = {
                cameraView?.setLifecycleOwner(viewLifecycleOwner)
            },
            denied = {
                activity?.finish()
            },
            onDismiss = {
                activity?.finish()
            },
            grantedFromSettings = { webView ->
                cameraView?.setLifecycleOwner(viewLifecycleOwner)
            }
        )
    }

    private fun showCameraScreen() {
        cameraView?.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(ViewIds.FRAME_CUSTOM_CAPTURE)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(ViewIds.CAMERA_GALLERY)?.visibility = View.VISIBLE
        startCamera()
        view?.findViewById<ProgressBar>(ViewIds.PROGRESS_TAKE_PICTURE)?.visibility = View.GONE
        view?.findViewById<ImageView>(ViewIds.PREVIEW_IMAGE)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(ViewIds.WRAPPER_ACTION)?.visibility = View.GONE
        // Only modes 1 and 2 have an overlay, so mode 0 shows the bare camera.
        when (viewMode) {
            1 -> showKtpFocus()
            2 -> showFaceFocus()
            else -> {}
        }
    }

    private fun showFaceFocus() {
        view?.findViewById<FocusCameraFaceView>(ViewIds.FACE_FOCUS_VIEW)?.visibility = View.VISIBLE
    }

    private fun showResultPreview() {
        cameraView?.visibility = View.GONE
        view?.findViewById<FrameLayout>(ViewIds.FRAME_CUSTOM_CAPTURE)?.visibility = View.GONE
        view?.findViewById<ImageView>(ViewIds.CAMERA_GALLERY)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(ViewIds.PROGRESS_TAKE_PICTURE)?.visibility = View.GONE
        // The camera is closed while the preview is up, so the retry button has to rebind the
        // lifecycle owner before returning to the camera screen.
        stopCamera()
        view?.findViewById<ImageView>(ViewIds.PREVIEW_IMAGE)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(ViewIds.WRAPPER_ACTION)?.visibility = View.VISIBLE
        when (viewMode) {
            1 -> hideKtpFocus()
            2 -> hideFaceFocus()
            else -> {}
        }
    }

    private fun showKtpFocus() {
        view?.findViewById<FocusedCameraKTPView>(ViewIds.KTP_FOCUS_VIEW)?.visibility = View.VISIBLE
    }

    private fun startCamera() {
        try {
            cameraView?.apply {
                // Clearing first keeps a single copy of cameraListener, even though setupListeners
                // has already added it once before it calls showCameraScreen. Without this, one
                // capture would call processImageBytes twice.
                clearCameraListeners()
                addCameraListener(cameraListener)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Uses a snapshot rather than a full capture, and does nothing unless the camera view is
     * currently visible.
     */
    private fun takePicture() {
        if (isCameraVisible()) {
            cameraView?.takePictureSnapshot()
        }
    }

    /**
     * Called from showResultPreview, onPause and onDestroy. Any exception from close is only
     * printed, so teardown keeps going.
     */
    private fun stopCamera() {
        try {
            cameraView?.close()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private fun showLoading() {
        view?.findViewById<FrameLayout>(ViewIds.FRAME_CUSTOM_CAPTURE)?.visibility = View.GONE
        view?.findViewById<ImageView>(ViewIds.CAMERA_GALLERY)?.visibility = View.GONE
        view?.findViewById<ImageView>(ViewIds.PREVIEW_IMAGE)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(ViewIds.WRAPPER_ACTION)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(ViewIds.PROGRESS_TAKE_PICTURE)?.visibility = View.VISIBLE
    }

    private fun hideFaceFocus() {
        view?.findViewById<FocusCameraFaceView>(ViewIds.FACE_FOCUS_VIEW)?.visibility = View.GONE
    }

    private fun hideKtpFocus() {
        view?.findViewById<FocusedCameraKTPView>(ViewIds.KTP_FOCUS_VIEW)?.visibility = View.GONE
    }

    private fun isCameraVisible(): Boolean {
        return cameraView?.visibility == View.VISIBLE
    }

    /**
     * The picture is written to a cache file named after the current time in milliseconds, and
     * that file's Uri becomes the result data. Clearing photoBase64 afterwards means a second call
     * finishes without writing a new file or setting a new result. When photoBase64 is empty, the
     * activity still finishes, and no result is set here.
     */
    private fun returnResult() {
        if (photoBase64.isNotEmpty()) {
            activity?.apply {
                val returnIntent = Intent()
                context?.let {
                    returnIntent.data = Uri.fromFile(
                        ImageSaver.saveBase64ToCache(it, photoBase64, System.currentTimeMillis().toString())
                    )
                }
                photoBase64 = ""
                setResult(Activity.RESULT_OK, returnIntent)
            }
        }
        activity?.finish()
    }

    /**
     * The preview image is loaded before the branch, so the accept screen already shows the
     * picture. An empty string, which comes from a failed decode, makes mode 0 finish with no
     * result, and makes modes 1 and 2 show the preview anyway.
     */
    private fun setPhotoBase64(base64: String) {
        photoBase64 = base64
        view?.findViewById<ImageView>(ViewIds.PREVIEW_IMAGE)?.loadBase64Into(
            photoBase64
        )

        if (viewMode != 0) {
            showResultPreview()
        } else {
            returnResult()
        }
    }

    private fun setupListeners() {
        // Camera capture button
        view?.findViewById<FrameLayout>(ViewIds.FRAME_CUSTOM_CAPTURE)?.setOnClickListener {
            // Controls stay hidden until setPhotoBase64 switches to the preview or finishes the
            // activity.
            showLoading()
            // The capture button takes a full picture, unlike the gallery button, which goes
            // through takePicture and takes a snapshot. The result arrives asynchronously through
            // cameraListener.onPictureTaken.
            cameraView?.takePicture()
        }

        view?.findViewById<ImageView>(ViewIds.CAMERA_GALLERY)?.setOnClickListener {
            takePicture()
        }

        view?.findViewById<TextView>(ViewIds.BUTTON_RETRY)?.apply {
            setOnClickListener {
                cameraView?.setLifecycleOwner(viewLifecycleOwner)

                showCameraScreen()
            }
        }

        cameraView?.addCameraListener(cameraListener)
        view?.findViewById<ImageButton>(ViewIds.BACK_BUTTON)?.setOnClickListener {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }

        // Accept button
        view?.findViewById<TextView>(ViewIds.ACCEPT_IMAGE)?.setOnClickListener {
            // The progress bar covers the time spent saving the cache file inside returnResult.
            view?.findViewById<ProgressBar>(ViewIds.PROGRESS_TAKE_PICTURE)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(ViewIds.WRAPPER_ACTION)?.visibility = View.GONE
            returnResult()
        }

        updateModeUi()
        showCameraScreen()
    }

    private fun updateModeUi() {
        // Update UI based on view mode
        when (viewMode) {
            1 -> {
                showKtpFocus()
                hideFaceFocus()
                view?.findViewById<TextView>(ViewIds.TITLE)?.setText(R.string.camera_ktp_title)
                view?.findViewById<TextView>(ViewIds.SUBTITLE)?.setText(R.string.camera_ktp_subtitle)
            }
            2 -> {
                hideKtpFocus()
                showFaceFocus()
                view?.findViewById<TextView>(ViewIds.TITLE)?.setText(R.string.camera_face_title)
                view?.findViewById<TextView>(ViewIds.SUBTITLE)?.setText(R.string.camera_face_subtitle)
                // updateModeUi runs before showCameraScreen, so this snapshot fires only if the
                // camera view is already visible at this point.
                takePicture()
            }
            0 -> {
                hideKtpFocus()
                hideFaceFocus()
            }
            else -> {}
        }
    }

    /**
     * The decode result comes back in a callback. A null bitmap leaves the state untouched, so the
     * loading spinner set by the capture button stays on screen. A thrown decode error instead
     * goes to setPhotoBase64 with an empty string.
     */
    fun processImageBytes(imageBytes: ByteArray) {
        pictureSize = cameraView?.pictureSize
        try {
            CameraUtils.decodeBitmap(
                imageBytes,
                pictureSize?.width ?: 0, pictureSize?.height ?: 0
            ) {
                it?.let { bmp ->
                    setPhotoBase64(bmp.encodeBitmapToBase64())
                } }
        } catch (ex: Throwable) {
            setPhotoBase64("")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded so that PermissionHelper can handle a return from the app
        // settings screen, which is where grantedFromSettings is reported.
        permissionHelper.onFragmentSettingsResult(requestCode, this, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing key falls back to 1, and when arguments is null the field keeps its
            // initial value of 1.
            viewMode = arguments?.getInt("view_mode", 1) ?: 1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_kyc_camera, container, false)
    }

    /**
     * This is the second close on the normal path after onPause; stopCamera catches any error it
     * raises.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopCamera()
    }

    override fun onPause() {
        super.onPause()

        stopCamera()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarding to PermissionHelper only happens while a context is attached.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Delegate to PermissionHelper
        context?.let { ctx ->
            permissionHelper.onRequestPermissionsResult(
                ctx,
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume returns to the camera screen and hides a preview already on show. photoBase64
        // keeps its value.
        showCameraScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The CameraView is found in the activity's view hierarchy rather than in this fragment's
        // layout. If the activity lacks R.id.cameraView, the field stays null and every camera
        // call becomes a no-op.
        cameraView = activity?.findViewById(R.id.cameraView)

        // setupListeners comes after the permission request, so showCameraScreen runs before the
        // permission answer arrives. The camera only opens once the granted callback binds the
        // lifecycle owner.
        requestCameraPermission()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
