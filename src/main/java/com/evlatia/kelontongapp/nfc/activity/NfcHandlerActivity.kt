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
        // Finishing first is safe because the rest of this method still runs, starting the next
        // screen or showing the toast.
        finish()
        if (tag == null) {
            showToast(getString(R.string.nfc_failed_to_read_card))
        } else {
            // 0: e-money card, 1: other supported card, 2: card could not be read
            when (NfcIntentChecker.checkIntent(intent)) {
                // Return values other than 0, 1 and 2 do nothing beyond finishing.
                0 -> {
                    val nfcIntent = buildCheckIntent(isNfcTap = true, isCardEmoney = true)
                    startActivity(nfcIntent)
                }
                1 -> {
                    val nfcIntent = buildCheckIntent(isNfcTap = true, isCardEmoney = false)
                    startActivity(nfcIntent)
                }
                2 -> {
                    showToast(getString(R.string.nfc_failed_to_read_card))
                }
            }
        }
    }

    private fun buildCheckIntent(isNfcTap: Boolean, isCardEmoney: Boolean): Intent {
        val nfcIntent = Intent(this@NfcHandlerActivity, NfcCheckActivity::class.java)
        // Copies the extras and action of the activity's own intent. The two flags below are put
        // afterwards, so they override any copied values.
        nfcIntent.replaceExtras(intent.extras)
        nfcIntent.action = intent.action
        nfcIntent.putExtra("NFC_TAP", isNfcTap)
        nfcIntent.putExtra("IS_CARD_EMONEY", isCardEmoney)
        return nfcIntent
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


}
