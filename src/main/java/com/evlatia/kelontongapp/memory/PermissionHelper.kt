/*
 * Runs Android runtime permission requests for an Activity or a Fragment: it checks current
 * grants, may show a rationale dialog naming the permissions, sends the system request, and turns
 * the result into granted, denied or never-ask-again calls on a stored listener. The host must
 * pass its permission result callback to onRequestPermissionsResult. After the settings screen
 * opens from the never-ask-again dialog, the host must pass the activity result to
 * onSettingsResult or onFragmentSettingsResult. One instance holds the state of one flow at a
 * time: the listener, the last dialog, an in-progress flag, and the pending permissions and
 * callbacks for the return from settings. Each new request overwrites that state.
 */
package com.evlatia.kelontongapp.memory

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.ui.component.dialog.DialogBuilder

/**
 * Keeps mutable state between calls, so a request, its permission result and its settings result
 * must all go through the same instance.
 */
class PermissionHelper {

    companion object {
        /**
         * Request code used for every system permission request sent here;
         * onRequestPermissionsResult classifies results only for this code.
         */
        private const val WEB_REQUEST_CODE = 789
        /**
         * Request code for the app-settings screen opened from the never-ask-again dialogs; both
         * settings-result handlers ignore any other code.
         */
        private const val REQUEST_PERMISSIONS = 2
    }

    /**
     * Receives the outcome of the latest request; results are always reported to whichever
     * listener was set last.
     */
    private var listener: PermissionListener? = null
    /**
     * Last dialog this helper created, rationale or never-ask-again; while it is showing, the
     * dialog methods return early instead of stacking a second one.
     */
    private var rationaleDialog: AlertDialog? = null
    /**
     * Set just before a system request is sent and cleared when any permission result arrives;
     * while set, further system requests from this instance are skipped.
     */
    private var requestInProgress = false
    /**
     * Permissions from the latest callback-style request, rechecked on return from app settings;
     * null means there is nothing to recheck.
     */
    private var pendingPermissions: Array<String>? = null
    /**
     * Receives the caller's WebView when a recheck after settings finds every pending permission
     * granted; cleared after that call.
     */
    private var onGrantedFromSettings: ((WebView?) -> Unit)? = null
    /**
     * Close action reused when the never-ask-again dialog is shown again after settings; reset to
     * a no-op once the permissions are granted.
     */
    private var onDismissAction: () -> Unit = {}

    /**
     * Single-permission shortcut; the blank default rationale makes any dialog fall back to the
     * generic needs_permission message.
     */
    fun requestPermission(
        activity: Activity,
        permission: String,
        listener: PermissionListener,
        rationaleText: String = ""
    ) {
        requestPermissionsFromActivity(activity, arrayOf(permission), listener, rationaleText)
    }

    /**
     * Fragment single-permission shortcut; here the rationale text has no default and must be
     * passed.
     */
    fun requestPermissionFromFragment(
        fragment: Fragment,
        permission: String,
        listener: PermissionListener,
        rationaleText: String
    ) {
        requestPermissionsFromFragment(fragment, arrayOf(permission), listener, rationaleText)
    }

    /**
     * Stores the listener first so onRequestPermissionsResult can reach it later. If every
     * permission is already granted, the listener is called at once with no dialog and no system
     * request. Otherwise the rationale step chooses between a dialog and a direct request.
     */
    fun requestPermissionsFromActivity(
        activity: Activity,
        permissions: Array<String>,
        listener: PermissionListener,
        rationaleText: String = ""
    ) {
        this.listener = listener
        try {
            if (hasPermissions(activity, permissions)) {
                listener.onPermissionGranted()
            } else {
                requestWithActivityRationale(activity, permissions, listener, rationaleText)
            }
        } catch (e: Exception) {
            // Any exception from the check or the request is printed and swallowed, so the caller
            // sees no exception and the listener gets no call from this attempt.
            e.printStackTrace()
        }
    }

    /**
     * Same flow as the Activity entry point, but the check uses the fragment's context;
     * requireContext throws for a detached fragment, and the catch below absorbs that.
     */
    fun requestPermissionsFromFragment(
        fragment: Fragment,
        permissions: Array<String>,
        listener: PermissionListener,
        rationaleText: String
    ) {
        this.listener = listener
        try {
            if (hasPermissions(fragment.requireContext(), permissions)) {
                listener.onPermissionGranted()
            } else {
                requestWithFragmentRationale(fragment, permissions, listener, rationaleText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True only when each permission is granted. An empty array gives true, because all over no
     * elements is true, so the entry points then report granted without asking.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * For the helper's own request code, sorts each denied permission by whether the system would
     * still show a rationale: yes counts as denied, no counts as never-ask-again. Example: CAMERA
     * denied with rationale true and RECORD_AUDIO denied with rationale false gives denied=[camera
     * label] and neverAskAgain=[audio label], and the never-ask-again callback is chosen.
     */
    fun onRequestPermissionsResult(
        context: Context,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        var neverAskAgain = arrayOf<String>()
        var denied = arrayOf<String>()
        when (requestCode) {
            WEB_REQUEST_CODE -> {
                for (i in permissions.indices) {
                    if (grantResults.isNotEmpty() && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // After a denial, a false rationale answer is read as the user having
                        // chosen not to be asked again; a non-Activity context always gives false
                        // here.
                        if (shouldShowRationale(context, permissions[i])) {
                            denied += getPermissionLabel(context, permissions[i])
                        } else {
                            neverAskAgain += getPermissionLabel(context, permissions[i])
                        }
                    }
                }
                when {
                    // Granted only when the system returned permissions and none was denied. An
                    // empty permissions array falls through to the denied branch with an empty
                    // label text.
                    permissions.isNotEmpty() && neverAskAgain.isEmpty() && denied.isEmpty() -> {
                        listener?.onPermissionGranted()
                    }
                    // Never-ask-again takes priority over plain denial when both occur in one
                    // result.
                    neverAskAgain.isNotEmpty() -> {
                        listener?.onNeverAskAgain(joinLabels(neverAskAgain))
                    }
                    else -> {
                        listener?.onPermissionDenied(joinLabels(denied))
                    }
                }
            }
        }
        // Cleared for any request code, so a later request can be sent again.
        requestInProgress = false
    }

    /**
     * Joins labels with ", " and drops any label already contained in the text so far. Example:
     * [A, A, B] gives "A, B", and an empty array gives an empty string. Because the check is a
     * substring test, a label that appears inside an earlier one is also dropped.
     */
    private fun joinLabels(labels: Array<String>): String =
        labels.fold("") { acc, it ->
            when {
                acc.isBlank() -> it
                acc.contains(it) -> acc
                else -> String.format("%s, %s", acc, it)
            }
        }

    /**
     * Puts the permission's readable label into the format string resource messageRes.
     */
    private fun formatPermissionMessage(context: Context, messageRes: Int, permission: String): String {
        val label = getPermissionLabel(context, permission)
        return String.format(context.getString(messageRes), label)
    }

    /**
     * Returns at once while a system request is in progress. With several permissions it collects
     * the labels of those the system wants explained; if any qualify, one dialog names them all,
     * otherwise the system request goes out directly.
     */
    private fun requestWithActivityRationale(
        activity: Activity,
        permissions: Array<String>,
        listener: PermissionListener,
        rationaleText: String
    ) {
        if (requestInProgress) return
        if (permissions.size > 1) {
            var permissionText = ""
            var count = 0
            for (permission in permissions) {
                if (shouldShowRationale(activity, permission)) {
                    count++
                    val label = getPermissionLabel(activity, permission)
                    permissionText = when {
                        permissionText.isBlank() -> label
                        permissionText.contains(label) -> permissionText
                        else -> String.format("%s, %s", permissionText, label)
                    }
                }
            }
            when {
                // count > 1 uses the joined list, and count == 1 removes any comma from the single
                // label. When count is 0, the request is sent without a dialog.
                count > 1 -> showActivityRationaleDialog(activity, permissions, permissionText, listener, rationaleText)
                count == 1 -> showActivityRationaleDialog(
                    activity, permissions, permissionText.replace(",", "").trim(), listener, rationaleText
                )
                else -> requestPermissionsWithActivity(activity, permissions, WEB_REQUEST_CODE)
            }
        } else if (permissions.isNotEmpty() && shouldShowRationale(activity, permissions[0])) {
            // For one permission the dialog gets the raw permission name; rationaleOrDefault turns
            // it into a label only when no custom text is given, and Reject reports the raw name.
            showActivityRationaleDialog(activity, permissions, permissions[0], listener, rationaleText)
        } else if (permissions.isNotEmpty()) {
            requestPermissionsWithActivity(activity, permissions, WEB_REQUEST_CODE)
        }
    }

    /**
     * Fragment counterpart of the rationale step. The single-permission case asks the fragment
     * itself; the multi-permission case goes through shouldShowRationale with the fragment's
     * context.
     */
    private fun requestWithFragmentRationale(
        fragment: Fragment,
        permissions: Array<String>,
        listener: PermissionListener,
        rationaleText: String
    ) {
        if (permissions.size > 1) {
            var permissionText = ""
            var count = 0
            for (permission in permissions) {
                // Gives a real rationale answer only when the fragment's context is an Activity;
                // any other context counts as no rationale.
                if (shouldShowRationale(fragment.requireContext(), permission)) {
                    count++
                    val label = getPermissionLabel(fragment.requireContext(), permission)
                    permissionText = when {
                        permissionText.isBlank() -> label
                        permissionText.contains(label) -> permissionText
                        else -> String.format("%s, %s", permissionText, label)
                    }
                }
            }
            when {
                count > 1 -> showFragmentRationaleDialog(fragment, permissions, permissionText, listener, rationaleText)
                count == 1 -> showFragmentRationaleDialog(
                    fragment, permissions, permissionText.replace(",", "").trim(), listener, rationaleText
                )
                else -> requestPermissionsWithFragment(fragment, permissions, WEB_REQUEST_CODE)
            }
        } else if (permissions.isNotEmpty() && shouldShowRationaleFragment(fragment, permissions[0])) {
            showFragmentRationaleDialog(fragment, permissions, permissions[0], listener, rationaleText)
        } else if (permissions.isNotEmpty()) {
            requestPermissionsWithFragment(fragment, permissions, WEB_REQUEST_CODE)
        }
    }

    /**
     * Builds the dialog on the UI thread. Allow sends the system request; Reject reports denial
     * with the shown text and sends no system request. Returns if a helper dialog is already
     * showing.
     */
    private fun showActivityRationaleDialog(
        activity: Activity,
        permissions: Array<String>,
        permissionText: String,
        listener: PermissionListener,
        rationaleText: String
    ) {
        if (rationaleDialog?.isShowing == true) return
        activity.runOnUiThread {
            val builder = DialogBuilder(activity, DialogBuilder.Type.PROMINANCE)
            // Stored before it is shown so later calls can see that a dialog is up.
            rationaleDialog = builder.getDialog()
            builder.setTitle(activity.getString(R.string.permission_title))
            builder.setDescription(rationaleOrDefault(activity, permissionText, rationaleText))
            // Not cancelable, so the user must leave through Allow or Reject and one of the two
            // paths runs.
            builder.getDialog().setCancelable(false)
            builder.setPrimaryButton(activity.getString(R.string.allow)) {
                requestPermissionsWithActivity(activity, permissions, WEB_REQUEST_CODE)
                builder.dismiss()
            }
            builder.setSecondaryButton(activity.getString(R.string.reject)) {
                listener.onPermissionDenied(permissionText)
                builder.dismiss()
            }
            rationaleDialog?.show()
        }
    }

    private fun showFragmentRationaleDialog(
        fragment: Fragment,
        permissions: Array<String>,
        permissionText: String,
        listener: PermissionListener,
        rationaleText: String
    ) {
        if (rationaleDialog?.isShowing == true) return
        // Throws when the fragment has no activity; the catch in requestPermissionsFromFragment
        // takes that exception.
        val activity = fragment.activity as Activity
        activity.runOnUiThread {
            val builder = DialogBuilder(activity, DialogBuilder.Type.PROMINANCE)
            rationaleDialog = builder.getDialog()
            builder.setTitle(activity.getString(R.string.permission_title))
            builder.setDescription(rationaleOrDefault(activity, permissionText, rationaleText))
            builder.getDialog().setCancelable(false)
            builder.setPrimaryButton(activity.getString(R.string.allow)) {
                requestPermissionsWithFragment(fragment, permissions, WEB_REQUEST_CODE)
                builder.dismiss()
            }
            builder.setSecondaryButton(activity.getString(R.string.reject)) {
                listener.onPermissionDenied(permissionText)
                builder.dismiss()
            }
            rationaleDialog?.show()
        }
    }

    /**
     * Non-blank custom text is used as is; otherwise needs_permission is filled with the label for
     * permissionText. Text that is already a label maps back to itself.
     */
    private fun rationaleOrDefault(context: Context, permissionText: String, rationaleText: String): String =
        if (rationaleText.isBlank()) {
            formatPermissionMessage(context, R.string.needs_permission, permissionText)
        } else rationaleText

    /**
     * Lets only one system request run at a time: it sets the flag before calling, and
     * onRequestPermissionsResult clears it. The request is made only on API level 23 (M) and
     * later.
     */
    private fun requestPermissionsWithActivity(activity: Activity, permissions: Array<String>, requestCode: Int) {
        if (requestInProgress) return
        requestInProgress = true
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions, requestCode)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends through the Fragment API, so the result is delivered to the fragment's own permission
     * callback; there is no API level check here.
     */
    private fun requestPermissionsWithFragment(fragment: Fragment, permissions: Array<String>, requestCode: Int) {
        if (requestInProgress) return
        requestInProgress = true
        try {
            fragment.requestPermissions(permissions, requestCode)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the platform whether to explain a permission, using an Activity context. Any context
     * that is not an Activity yields false, and so does an IllegalStateException.
     */
    private fun shouldShowRationale(context: Context, permission: String): Boolean {
        return try {
            when {
                context is AppCompatActivity || context is Activity ->
                    ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission)
                (context as Any) is Fragment ->
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        (context as Any as Fragment).requireActivity().parent, permission
                    )
                else -> false
            }
        } catch (ignored: IllegalStateException) {
            false
        }
    }

    /**
     * Asks the fragment directly; an IllegalStateException yields false.
     */
    private fun shouldShowRationaleFragment(fragment: Fragment, permission: String): Boolean {
        return try {
            fragment.shouldShowRequestPermissionRationale(permission)
        } catch (ignored: IllegalStateException) {
            false
        }
    }

    /**
     * Maps a permission name to a readable label resource. Related permissions share one label,
     * such as fine and coarse location or the two Bluetooth permissions, so joinLabels folds them
     * into one. Unknown names are returned unchanged, so a label passed in also comes back as is.
     */
    private fun getPermissionLabel(context: Context, permission: String): String {
        return when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> context.getString(R.string.permission_location)
            Manifest.permission.ACCESS_COARSE_LOCATION -> context.getString(R.string.permission_location)
            Manifest.permission.CAMERA -> context.getString(R.string.permission_camera)
            Manifest.permission.RECORD_AUDIO -> context.getString(R.string.permission_audio)
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.permission_write_storage)
            Manifest.permission.READ_CONTACTS -> context.getString(R.string.permission_contacts)
            Manifest.permission.CALL_PHONE -> context.getString(R.string.permission_phone)
            Manifest.permission.POST_NOTIFICATIONS -> context.getString(R.string.permission_notification)
            Manifest.permission.READ_MEDIA_IMAGES -> context.getString(R.string.permission_media_images)
            Manifest.permission.BLUETOOTH_CONNECT -> context.getString(R.string.permission_bluetooth)
            Manifest.permission.BLUETOOTH_SCAN -> context.getString(R.string.permission_bluetooth)
            Manifest.permission.NFC -> context.getString(R.string.permission_nfc)
            else -> permission
        }
    }

    /**
     * Dialog for permanently denied permissions. Open setting launches this app's details screen
     * with REQUEST_PERMISSIONS, whose result the host must route to onSettingsResult; Close runs
     * onDismiss.
     */
    private fun showNeverAskAgainDialog(
        activity: Activity,
        permissionText: String,
        onDismiss: () -> Unit
    ) {
        if (rationaleDialog?.isShowing == true) return
        activity.runOnUiThread {
            // Stored so onSettingsResult can dismiss it, and so no second helper dialog opens on
            // top of it.
            rationaleDialog = AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(activity.getString(R.string.permission_never_ask_again, permissionText))
                .setPositiveButton(R.string.open_setting) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // A package URI with this app's package name selects this app's page in
                        // system settings.
                        data = Uri.fromParts("package", activity.packageName, null)
                    }
                    activity.startActivityForResult(intent, REQUEST_PERMISSIONS)
                }
                .setNegativeButton(R.string.close) { _, _ -> onDismiss() }
                .show()
        }
    }

    /**
     * Fragment version; the settings result comes back through the fragment and belongs in
     * onFragmentSettingsResult.
     */
    private fun showNeverAskAgainFragmentDialog(
        fragment: Fragment,
        permissionText: String,
        onDismiss: () -> Unit
    ) {
        if (rationaleDialog?.isShowing == true) return
        fragment.requireActivity().runOnUiThread {
            rationaleDialog = AlertDialog.Builder(fragment.requireActivity())
                .setCancelable(false)
                .setMessage(fragment.getString(R.string.permission_never_ask_again, permissionText))
                .setPositiveButton(R.string.open_setting) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", fragment.requireContext().packageName, null)
                    }
                    fragment.startActivityForResult(intent, REQUEST_PERMISSIONS)
                }
                .setNegativeButton(R.string.close) { _, _ -> onDismiss() }
                .show()
        }
    }

    /**
     * Requests permissions from an Activity with callbacks.
     *
     * @param activity The host activity.
     * @param permission List of permissions to request.
     * @param granted Called when all permissions are granted.
     * @param denied Called when a permission is denied.
     * @param onDismiss Called when the never-ask-again dialog is closed.
     * @param grantedFromSettings Called when the permissions are granted after returning from app settings.
     * @param rationaleText Custom rationale message; defaults to a generic "needs X" message.
     */
    fun requestWithActivityCallbacks(
        activity: Activity,
        permission: Array<String>,
        granted: () -> Unit = {},
        denied: () -> Unit = {},
        onDismiss: () -> Unit = {},
        grantedFromSettings: (WebView?) -> Unit = {},
        rationaleText: String = ""
    ) {
        // Saved before the request so a later return from settings can recheck these permissions
        // and call back.
        onGrantedFromSettings = grantedFromSettings
        pendingPermissions = permission
        onDismissAction = onDismiss
        // Adapts the lambdas to a listener: denied drops the permission text, and never-ask-again
        // opens the settings dialog instead of calling a lambda.
        val listener = object : PermissionListener {
            override fun onPermissionGranted() = granted()
            override fun onPermissionDenied(permission: String) = denied()
            override fun onNeverAskAgain(permission: String) =
                showNeverAskAgainDialog(activity, permission, onDismiss)
        }
        requestPermissionsFromActivity(activity, permission, listener, rationaleText)
    }

    /**
     * Requests permissions from a Fragment with callbacks.
     *
     * @param fragment The host fragment.
     * @param permission List of permissions to request.
     * @param granted Called when all permissions are granted.
     * @param denied Called when a permission is denied.
     * @param onDismiss Called when the never-ask-again dialog is closed.
     * @param grantedFromSettings Called when the permissions are granted after returning from app settings.
     * @param rationaleText Custom rationale message; defaults to a generic "needs X" message.
     */
    fun requestWithFragmentCallbacks(
        fragment: Fragment,
        permission: Array<String>,
        granted: () -> Unit = {},
        denied: () -> Unit = {},
        onDismiss: () -> Unit = {},
        grantedFromSettings: (WebView?) -> Unit = {},
        rationaleText: String = ""
    ) {
        // These are the same fields the Activity version sets, so the latest flow of either kind
        // owns the settings recheck.
        onGrantedFromSettings = grantedFromSettings
        pendingPermissions = permission
        onDismissAction = onDismiss
        val listener = object : PermissionListener {
            override fun onPermissionGranted() = granted()
            override fun onPermissionDenied(permission: String) = denied()
            override fun onNeverAskAgain(permission: String) =
                showNeverAskAgainFragmentDialog(fragment, permission, onDismiss)
        }
        requestPermissionsFromFragment(fragment, permission, listener, rationaleText)
    }

    /**
     * Rechecks permissions after the user returns from app settings.
     * If all pending permissions are now granted, invokes the settings-granted callback
     * and dismisses the never-ask-again dialog; otherwise shows that dialog again.
     *
     * @param requestCode The request code from the activity result.
     * @param activity The host activity.
     * @param view The WebView to pass back to the callback.
     */
    fun onSettingsResult(requestCode: Int, activity: Activity, view: WebView?) {
        // Does nothing unless a callback-style request left pending permissions and the request
        // code matches.
        val pending = pendingPermissions ?: return
        if (requestCode != REQUEST_PERMISSIONS) return
        if (hasPermissions(activity, pending)) {
            onGrantedFromSettings?.invoke(view)
            if (rationaleDialog?.isShowing == true) rationaleDialog?.dismiss()
            // Clearing the state makes a repeated settings result a no-op.
            pendingPermissions = null
            onGrantedFromSettings = null
            onDismissAction = {}
        } else if (onGrantedFromSettings != null) {
            // Example: pending [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] map to the same
            // location label twice, and joinLabels reduces the text to that label once.
            val permissionText = pending.map { getPermissionLabel(activity, it) }.toTypedArray()
            showNeverAskAgainDialog(activity, joinLabels(permissionText), onDismissAction)
        }
    }

    /**
     * Rechecks permissions after the user returns from app settings inside a Fragment.
     *
     * @param requestCode The request code from the activity result.
     * @param fragment The host fragment.
     * @param view The WebView to pass back to the callback.
     */
    fun onFragmentSettingsResult(requestCode: Int, fragment: Fragment, view: WebView?) {
        // Returns when the fragment has no context, as when it is detached.
        val context = fragment.context ?: return
        val pending = pendingPermissions ?: return
        if (requestCode != REQUEST_PERMISSIONS) return
        // On success the stored callback runs and the pending state is cleared; this Fragment
        // version leaves rationaleDialog as it is.
        if (hasPermissions(context, pending)) {
            onGrantedFromSettings?.invoke(view)
            pendingPermissions = null
            onGrantedFromSettings = null
            onDismissAction = {}
        } else if (onGrantedFromSettings != null) {
            val permissionText = pending.map { getPermissionLabel(context, it) }.toTypedArray()
            showNeverAskAgainFragmentDialog(fragment, joinLabels(permissionText), onDismissAction)
        }
    }

    /**
     * Shows a toast informing the user that permissions were permanently denied.
     *
     * @param context The context used to show the toast.
     * @param permissionText The label of the denied permissions.
     */
    fun showNeverAskAgainToast(context: Context, permissionText: String) {
        // The permission_never_ask_again string is formatted with the label for permissionText; a
        // label passed in maps back to itself.
        Toast.makeText(
            context,
            formatPermissionMessage(
                context,
                R.string.permission_never_ask_again,
                permissionText
            ),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Shows a toast informing the user that a permission was denied.
     *
     * @param context The context used to show the toast.
     * @param permissionText The label of the denied permission.
     */
    fun showPermissionDeniedToast(context: Context, permissionText: String) {
        // The permission_denied string is formatted in the same way as the never-ask-again toast.
        Toast.makeText(
            context,
            formatPermissionMessage(context, R.string.permission_denied, permissionText),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * The String arguments carry readable labels joined by commas, except that a rationale
     * dialog's Reject passes the dialog's own text. For a single permission, that text is the raw
     * permission name.
     */
    interface PermissionListener {
        fun onPermissionGranted()
        fun onPermissionDenied(permission: String)
        fun onNeverAskAgain(permission: String)
    }
}
