/*
 * Locks the screen to portrait, inflates the layout and places a CameraFragment built from the
 * view_mode extra into the container view.
 */
package com.evlatia.kelontongapp.camera

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evlatia.kelontongapp.R

class KycCameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_kyc_camera_new)
        // A missing extra gives 1; 0 is used only when the activity has no intent at all.
        val mode = intent?.getIntExtra("view_mode", 1) ?: 0
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, CameraFragment.newInstance(mode))
            .commit()
    }
}
