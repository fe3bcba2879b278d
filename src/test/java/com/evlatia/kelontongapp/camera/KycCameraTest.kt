/*
 * Tests the two camera screens the page can open: the identity card or face capture, and the plain
 * camera. Each test launches the main screen, calls the bridge method, and starts the requested
 * screen through AppHost. It then feeds a small generated JPEG straight into CameraFragment as if
 * a picture had been taken, and hands the screen's result back so the page callback can be read.
 */
package com.evlatia.kelontongapp.camera

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class KycCameraTest {

    @Before
    fun allowCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    /** The bytes CameraView hands its listener for a picture. */
    private fun pictureBytes(): ByteArray = ByteArrayOutputStream().also {
        // A blank 40 by 20 bitmap compressed to JPEG at quality 90 gives real JPEG bytes without
        // any camera.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    private fun capture(screen: Activity) {
        // The cast fails if R.id.container holds anything other than a CameraFragment.
        val fragment = (screen as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container) as CameraFragment
        fragment.processImageBytes(pictureBytes())
    }

    @Test
    fun theCardFrameOrFaceOvalShowsAndAnAcceptedPictureComesBackAsBase64() {
        val (main, webView) = AppHost.launchMain()
        // Type 2 shows the face oval and hides the card frame, while type 1 below shows the card
        // frame. This first screen is only inspected and is never finished.
        AppHost.onBridgeThread { main.javascriptInterface.openKycCamera(2, "face") }
        val (_, faceScreen) = AppHost.openStartedScreen(main)!!
        assertEquals(View.VISIBLE, faceScreen.findViewById<View>(R.id.face_focus_view).visibility)
        assertEquals(View.GONE, faceScreen.findViewById<View>(R.id.ktp_focus_view).visibility)

        AppHost.onBridgeThread { main.javascriptInterface.openKycCamera(1, "cb") }
        val (requestCode, screen) = AppHost.openStartedScreen(main)!!
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ktp_focus_view).visibility)
        capture(screen)
        // The capture is done once the accept and retake controls become visible.
        AppHost.runUntil { screen.findViewById<View>(R.id.wrapper_action).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.accept_image).performClick()
        AppHost.returnResult(main, requestCode, screen)
        // The callback argument must decode as Base64 into a non-empty picture.
        val picture = Base64.decode(AppHost.awaitCallback(webView, "cb"), Base64.DEFAULT)
        assertTrue(picture.isNotEmpty())
    }

    @Test
    fun thePlainCameraReturnsAtOnceAndBackSendsNothing() {
        val (main, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { main.javascriptInterface.openCamera("cam") }
        val (requestCode, screen) = AppHost.openStartedScreen(main)!!
        capture(screen)
        // Unlike the card capture, the plain camera finishes itself right after the picture, with
        // no accept step.
        AppHost.runUntil { screen.isFinishing }
        AppHost.returnResult(main, requestCode, screen)
        assertTrue(AppHost.awaitCallback(webView, "cam").isNotEmpty())

        AppHost.onBridgeThread { main.javascriptInterface.openCamera("back") }
        val (backCode, backScreen) = AppHost.openStartedScreen(main)!!
        backScreen.findViewById<View>(R.id.back_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backScreen).resultCode)
        AppHost.returnResult(main, backCode, backScreen)
        // Back sends nothing, so the last loaded URL is still the cam callback from the first
        // round.
        assertTrue(shadowOf(webView).lastLoadedUrl!!.startsWith("javascript:cam("))
    }
}
