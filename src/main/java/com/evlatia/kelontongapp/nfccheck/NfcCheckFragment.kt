/*
 * Runs a screen that waits for a contactless card tap, reads an e-money card and passes the read
 * string back. On view creation it checks the NFC adapter, asks PermissionHelper for the NFC
 * permission and, once granted, checkNfcStatus uses the creation arguments to read the host
 * activity's intent, show an unsupported-card state or prompt for a tap. While resumed, foreground
 * dispatch sends tag intents to the host activity, and the public handleIntent takes them from
 * there. A read card's string is posted after a delay and then either returned as the activity
 * result or forwarded to KelontongMainActivity. The show* methods switch the same bound views
 * between the prompt, loading and unsupported states.
 */
package com.evlatia.kelontongapp.nfccheck

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.imagesave.loadUrlInto
import com.evlatia.kelontongapp.nfc.reader.EmoneyCardReader
import com.evlatia.kelontongapp.nfc.reader.NfcIntentChecker
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.evlatia.kelontongapp.memory.PermissionHelper

class NfcCheckFragment : Fragment() {
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var mainImageView: ImageView? = null
    private var backButton: ImageView? = null
    private var retryButton: Button? = null

    /**
     * Its requestPermissionFromFragment callback only fires because onRequestPermissionsResult
     * below forwards results to this same instance.
     */
    private val permissionHelper: PermissionHelper = PermissionHelper()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * delayed result is delivered there.
     */
    private val handler: Handler = Handler()

    /**
     * Stays null when the device has no adapter, NFC is off at view creation or no activity is
     * attached. Then foreground dispatch is skipped and checkNfcStatus goes to its argument
     * branch.
     */
    private var nfcAdapter: NfcAdapter? = null
    private var paused = false

    companion object {
        /**
         * These keys must match the ones read in checkNfcStatus and finishWithResult. For example,
         * create(true, false, true) reads the activity's own intent and later opens
         * KelontongMainActivity with the result.
         */
        fun create(tap: Boolean, fromJs: Boolean, isCardEmoney: Boolean): NfcCheckFragment {
            val bundle = bundleOf(
                "NFC_TAP" to tap,
                "NFC_FROM_JS" to fromJs,
                "IS_CARD_EMONEY" to isCardEmoney
            )
            return NfcCheckFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // bindViews runs before onViewCreated, so the view fields are already set when the first
        // state method is called.
        return inflater.inflate(R.layout.fragment_nfc_check, container, false)?.apply {
            bindViews(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val nfcManager =
                context?.getSystemService(Context.NFC_SERVICE) as NfcManager?
            val adapter = nfcManager?.defaultAdapter
            // The null case is tested first, so isEnabled is never read on a missing adapter.
            when {
                adapter == null -> showError(getString(R.string.nfc_not_supported))
                adapter.isEnabled -> {
                    // The bare return leaves onViewCreated without asking for permission when the
                    // fragment has no activity.
                    this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity ?: return)
                    requestNfcPermission()
                }
                else -> showError(getString(R.string.nfc_please_activate_nfc_from_settings))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.nfc_title_tv)
        descView = view.findViewById(R.id.nfc_desc_tv)
        mainImageView = view.findViewById(R.id.nfc_main_iv)
        backButton = view.findViewById(R.id.nfc_back_iv)
        retryButton = view.findViewById(R.id.btn_retry)

        backButton?.setOnClickListener {
            activity?.finish()
        }

        retryButton?.setOnClickListener {
            showTapCardPrompt()
        }
    }

    /**
     * Only reached from the permission-granted callback. If the adapter exists but NFC has since
     * been switched off, a dialog offers the system NFC settings instead of reading.
     */
    private fun checkNfcStatus() {
        val currentActivity = activity ?: return
        if (nfcAdapter != null && !nfcAdapter!!.isEnabled) {
            AlertDialog.Builder(currentActivity)
                .setMessage(getString(R.string.nfc_please_activate_nfc_from_settings))
                .setPositiveButton(getString(R.string.nfc_activate)) { _: DialogInterface?, _: Int ->
                    openNfcSettings()
                }
                .setNegativeButton(getString(R.string.nfc_cancel)) { _: DialogInterface?, _: Int ->
                    Toast.makeText(
                        context,
                        getString(R.string.nfc_permission_rationale_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                .show()
        } else {
            // Missing arguments count as false, which falls through to the tap prompt. For
            // example, tap=true with emoney=false shows the unsupported card.
            val nfcTap = arguments?.getBoolean("NFC_TAP") ?: false
            val isCardEmoney = arguments?.getBoolean("IS_CARD_EMONEY") ?: false
            when {
                nfcTap && isCardEmoney -> handleIntent(currentActivity.intent)
                nfcTap && !isCardEmoney -> showUnsupportedCard()
                else -> showTapCardPrompt()
            }
        }
    }

    private fun requestNfcPermission() {
        if (activity == null) return
        val callback = object : PermissionHelper.PermissionListener {
            override fun onPermissionGranted() {
                checkNfcStatus()
            }

            // Denial leaves the screen unchanged, and only a grant continues to checkNfcStatus.
            override fun onNeverAskAgain(permissionText: String) {}
            override fun onPermissionDenied(permissionText: String) {}
        }
        val rationale = getString(R.string.nfc_permission_rationale_message)
        permissionHelper.requestPermissionFromFragment(
            this,
            Manifest.permission.NFC,
            callback,
            rationale
        )
    }

    private fun openNfcSettings() {
        // This request code must equal the one tested in onActivityResult.
        startActivityForResult(Intent(Settings.ACTION_NFC_SETTINGS), 1463)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without data, with another code or with a result other than OK, nothing happens and the
        // current screen stays.
        if (data != null && requestCode == 1463 && resultCode == Activity.RESULT_OK) {
            handleIntent(data)
        }
    }

    // Reads the card when the intent carries a discovered NFC tag
    fun handleIntent(intent: Intent) {
        // Loading shows first. A successful read leaves it in place until the delayed result
        // arrives, while the other paths replace it with the prompt or the unsupported state.
        showLoading()
        if (isNfcTagIntent(intent)) {
            readCardFromIntent(intent)
        } else {
            showError(getString(R.string.nfc_not_valid))
            showTapCardPrompt()
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let {
            // Foreground dispatch may only stay enabled while the activity is in the foreground,
            // so it is turned off here and turned back on in onResume.
            nfcAdapter?.disableForegroundDispatch(it)
            paused = true
        }
    }


    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onResume() {
        super.onResume()
        activity?.let {
            // SINGLE_TOP lets the dispatched tag intent reach the running activity instead of
            // starting a new one. The assignment replaces any flags already set.
            it.intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            var intentFlags = 0
            // On Android S and above the PendingIntent must be mutable so the system can add the
            // tag extras. On older versions the flags stay 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intentFlags = intentFlags or PendingIntent.FLAG_MUTABLE
            }
            val pendingIntent =
                PendingIntent.getActivity(it, 0, it.intent, intentFlags)
            nfcAdapter?.enableForegroundDispatch(it, pendingIntent, arrayOf<IntentFilter>(), null)
            if (!paused) {
                paused = true
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        activity?.let {
            // Needed so PermissionHelper can call the listener set up in requestNfcPermission.
            permissionHelper.onRequestPermissionsResult(it, requestCode, permissions, grantResults)
        }
    }

    private fun readCardFromIntent(intent: Intent) {
        // The when has no else branch, so any other value from checkIntent leaves the loading
        // screen showing.
        when (NfcIntentChecker.checkIntent(intent)) {
            NfcIntentChecker.CARD_EMONEY -> {
                // A missing tag extra shows the error and returns before any IsoDep read is tried.
                val nfcTag: Tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: run {
                    showError(getString(R.string.nfc_failed_to_read_card))
                    return
                }
                // readCard runs at once on the calling thread, and only its result is delivered
                // late.
                scheduleResult(EmoneyCardReader.readCard(IsoDep.get(nfcTag)))
            }

            NfcIntentChecker.CARD_NOT_SUPPORTED -> {
                showUnsupportedCard()
            }

            NfcIntentChecker.CARD_UNREADABLE -> {
                showError(getString(R.string.nfc_failed_to_read_card))
            }
        }
    }

    private fun scheduleResult(data: String) {
        // Delivery waits 1500 ms after the read, during which the loading state stays visible.
        handler.postDelayed({
            deliverResult(data)
        }, 1500)
    }

    private fun deliverResult(data: String) {
        finishWithResult(data)
    }

    private fun showError(message: String?) {
        // The views go back to the tap prompt before the toast appears, so the user can tap again.
        showTapCardPrompt()
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun showUnsupportedCard() {
        titleView?.setText(R.string.nfc_card_not_supported)
        descView?.setText(R.string.nfc_card_not_supported_desc)
        mainImageView?.loadUrlInto("https://images.store.example/img/android/user/mitra-emoney/mitra_emoney_error.png")
        // This is the only state that shows retry, and retry returns to the tap prompt.
        retryButton?.visibility = View.VISIBLE
    }

    private fun showLoading() {
        titleView?.setText(R.string.nfc_loading)
        descView?.setText(R.string.nfc_loading_desc)
        mainImageView?.loadUrlInto("https://images.store.example/img/android/user/mitra-emoney/mitra_emoney_loading.png")
        retryButton?.visibility = View.GONE
    }

    private fun showTapCardPrompt() {
        titleView?.setText(R.string.nfc_tap_card)
        descView?.setText(R.string.nfc_tap_card_desc)
        mainImageView?.loadUrlInto("https://images.store.example/img/android/user/mitra-emoney/mitra_emoney_illustration.png")
        retryButton?.visibility = View.GONE
    }

    private fun isNfcTagIntent(intent: Intent): Boolean {
        // Only tech and tag discovery actions are accepted, so any other action, including a
        // missing one, counts as invalid.
        return !TextUtils.isEmpty(intent.action) && (
                intent.action == NfcAdapter.ACTION_TECH_DISCOVERED ||
                        intent.action == NfcAdapter.ACTION_TAG_DISCOVERED
                )
    }

    private fun launchMainActivity(data: String) {
        val currentActivity = activity ?: return
        val mainIntent = Intent(activity, KelontongMainActivity::class.java).apply {
            // Both result paths put the data under NFC_RESULT.
            putExtra(KelontongMainActivity.NFC_RESULT, data)
        }
        // finish is called first, but the activity is still attached at this point, so the
        // fragment can still start the main activity.
        currentActivity.finish()
        startActivity(mainIntent)
    }

    private fun finishWithResult(data: String) {
        // A false or missing NFC_FROM_JS starts a new main activity instead of returning a result
        // to the caller.
        if (arguments?.getBoolean("NFC_FROM_JS") == true) {
            activity?.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(KelontongMainActivity.NFC_RESULT, data)
            })
            activity?.finish()
        } else {
            launchMainActivity(data)
        }

    }

}
