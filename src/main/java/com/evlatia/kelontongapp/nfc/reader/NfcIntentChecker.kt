package com.evlatia.kelontongapp.nfc.reader

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep

object NfcIntentChecker {
    const val CARD_EMONEY = 0
    const val CARD_NOT_SUPPORTED = 1
    const val CARD_UNREADABLE = 2

    /**
     * 0 for a card that speaks ISO-DEP (the e-money cards), 1 for any other tag, 2 when the intent
     * carries no tag.
     */
    fun checkIntent(intent: Intent): Int {
        val tag: Tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ?: return CARD_UNREADABLE
        return if (IsoDep.get(tag) != null) CARD_EMONEY else CARD_NOT_SUPPORTED
    }
}
