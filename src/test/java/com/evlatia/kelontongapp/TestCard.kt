/*
 * A Robolectric shadow of IsoDep that acts as the tests' e-money card, together with a factory for
 * the intent a tag discovery delivers. Tests install it with @Config, after which every IsoDep
 * transceive goes through it, so a card's answers can be predicted from the commands sent.
 */
package com.evlatia.kelontongapp

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The e-money card of the tests and the start: an ISO-DEP tag that answers every command with the
 * command's bytes in reverse order followed by the status word 90 00.
 */
@Implements(IsoDep::class)
class TestCard : ShadowIsoDep() {
    @Implementation
    override fun transceive(data: ByteArray): ByteArray = data.reversedArray() + byteArrayOf(0x90.toByte(), 0x00)

    companion object {
        private const val NFC_A = 1

        /** A tag discovery as the NFC service delivers it; an e-money card speaks ISO-DEP. */
        fun tapIntent(emoney: Boolean): Intent {
            // ISO_DEP is not visible in the SDK, so its value is read through reflection.
            val tech = if (emoney) TagTechnology::class.java.getField("ISO_DEP").getInt(null) else NFC_A
            // createMockTag is a hidden static factory. The tag gets a four-byte id and a single
            // technology with an empty extras bundle.
            val tag = ReflectionHelpers.callStaticMethod<Tag>(
                Tag::class.java, "createMockTag",
                ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
                ClassParameter.from(IntArray::class.java, intArrayOf(tech)),
                ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
                ClassParameter.from(Long::class.java, 0L)
            )
            return Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
        }
    }
}
