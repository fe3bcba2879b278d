/*
 * Hosts the NFC check fragment and passes later NFC discovery intents to it. onCreate reads the
 * launch flags from the intent: NFC_TAP and NFC_FROM_JS default to false, and IS_CARD_EMONEY
 * defaults to true. It adds the fragment under a fixed tag, and that tag is how checkFragment
 * finds the fragment again when onNewIntent delivers a tag.
 */
package com.evlatia.kelontongapp.nfc.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.nfccheck.NfcCheckFragment

class NfcCheckActivity : AppCompatActivity() {

    /**
     * Looked up on each access, so it is null until the add transaction has been executed.
     */
    private val checkFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag(fragmentTag)

    private val fragmentTag: String
        get() = "NfcCheckBalanceFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_check)

        val isFromNfcTap = intent.getBooleanExtra("NFC_TAP", false)
        val isFromWebView = intent.getBooleanExtra("NFC_FROM_JS", false)
        val isCardEmoney =
            intent.getBooleanExtra("IS_CARD_EMONEY", true)

        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.container,
                    NfcCheckFragment.create(isFromNfcTap, isFromWebView, isCardEmoney),
                    fragmentTag
                )
                .commit()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        intent?.let {
            handleNfcIntent(it)
        }
    }

    private fun handleNfcIntent(intent: Intent) {
        // Only tech-discovered or tag-discovered actions are forwarded, and only while the
        // fragment exists; other intents are dropped.
        if (!TextUtils.isEmpty(intent.action)
            && (intent.action == NfcAdapter.ACTION_TECH_DISCOVERED || intent.action == NfcAdapter.ACTION_TAG_DISCOVERED)
            && checkFragment != null
        ) {
            (checkFragment as NfcCheckFragment).handleIntent(intent)
        }
    }

}
