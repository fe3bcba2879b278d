/*
 * Receives an NFC tag intent, either on creation or as a new intent, closes itself and routes the
 * tag. Readable cards open the check screen with a flag saying whether the card is e-money, while
 * a missing tag or an unreadable card shows a toast. The check screen gets a copy of this
 * activity's intent extras and action.
 */
package com.evlatia.kelontongapp.nfc.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.nfc.reader.NfcIntentChecker

class NfcHandlerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleTagIntent(intent)
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        // The check screen copies the extras and action of the activity's intent: the new tag's.
        setIntent(intent)
        handleTagIntent(intent)
    }

    private fun handleTagIntent(intent: Intent) {
        val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        // Finishing first only marks the activity as leaving; the start or toast below still runs
        // in this call.
        finish()
        if (tag == null) {
            showToast(getString(R.string.nfc_failed_to_read_card))
        } else {
            // A result other than the three handled constants does nothing.
            when (NfcIntentChecker.checkIntent(intent)) {
                NfcIntentChecker.CARD_EMONEY -> {
                    val nfcIntent = buildCheckIntent(isNfcTap = true, isCardEmoney = true)
                    startActivity(nfcIntent)
                }
                NfcIntentChecker.CARD_NOT_SUPPORTED -> {
                    val nfcIntent = buildCheckIntent(isNfcTap = true, isCardEmoney = false)
                    startActivity(nfcIntent)
                }
                NfcIntentChecker.CARD_UNREADABLE -> {
                    showToast(getString(R.string.nfc_failed_to_read_card))
                }
            }
        }
    }

    private fun buildCheckIntent(isNfcTap: Boolean, isCardEmoney: Boolean): Intent {
        val nfcIntent = Intent(this@NfcHandlerActivity, NfcCheckActivity::class.java)
        nfcIntent.replaceExtras(intent.extras)
        nfcIntent.action = intent.action
        // These puts replace any same-named values in the copied extras, while NFC_FROM_JS keeps
        // whatever value the source intent held.
        nfcIntent.putExtra("NFC_TAP", isNfcTap)
        nfcIntent.putExtra("IS_CARD_EMONEY", isCardEmoney)
        return nfcIntent
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


}
