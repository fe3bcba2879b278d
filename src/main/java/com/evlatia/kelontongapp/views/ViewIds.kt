package com.evlatia.kelontongapp.views

import com.evlatia.kelontongapp.R

/**
 * The views of the KYC camera screen (fragment_kyc_camera).
 */
object ViewIds {
    val FRAME_CUSTOM_CAPTURE = R.id.frame_custom_capture
    val CAMERA_GALLERY = R.id.camera_gallery
    val PROGRESS_TAKE_PICTURE = R.id.progress_take_picture
    val PREVIEW_IMAGE = R.id.preview_image
    val WRAPPER_ACTION = R.id.wrapper_action
    val FACE_FOCUS_VIEW = R.id.face_focus_view
    val KTP_FOCUS_VIEW = R.id.ktp_focus_view
    val BUTTON_RETRY = R.id.button_retry
    val BACK_BUTTON = R.id.back_button
    val ACCEPT_IMAGE = R.id.accept_image
    val TITLE = R.id.title
    val SUBTITLE = R.id.subtitle
}
