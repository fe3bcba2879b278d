/*
 * Checks two receipt-printing helpers under Robolectric. JsonUtil.parseCommand turns a JSON array
 * of typed entries into printer items, and BitmapUtil.decodeBitmap turns a bitmap into the raster
 * bytes sent to the printer.
 */
package com.evlatia.kelontongapp.printer

import android.graphics.Bitmap
import android.graphics.Color
import com.evlatia.kelontongapp.printer.item.Empty
import com.evlatia.kelontongapp.printer.item.Image
import com.evlatia.kelontongapp.printer.item.Line
import com.evlatia.kelontongapp.printer.item.PaperCut
import com.evlatia.kelontongapp.printer.item.Space
import com.evlatia.kelontongapp.printer.item.Text
import com.evlatia.kelontongapp.printer.util.BitmapUtil
import com.evlatia.kelontongapp.printer.util.JsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReceiptJsonTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun itemsAreParsedInOrderWithTheirAttributes() {
        // The type is matched after trimming and ignoring case, so " TEXT " parses as text. The
        // "qr" entry and the entry without a type give no item, which is why nine entries yield
        // seven items and the image sits at index 6.
        val items = JsonUtil.parseCommand(
            context,
            """[{"type":" TEXT ","text":"TOKO","alignment":"center","size":"header","style":"bold"},
                {"type":"text","text":"x","size":"huge"},{"type":"line"},{"type":"empty"},{"type":"space","height":8},
                {"type":"cut"},{"type":"qr"},{"text":"no type"},{"type":"image","width":16,"height":8}]"""
        )
        assertEquals(Text("TOKO", 1, 78, 89), items[0])
        assertEquals(Text("x", 0, 79, 88), items[1])
        assertEquals(Line(32), items[2])
        assertTrue(items[3] is Empty)
        assertEquals(Space(90, 8), items[4])
        assertTrue(items[5] is PaperCut)
        assertEquals(16, (items[6] as Image).bitmap.width)
        assertEquals(7, items.size)
    }

    @Test
    fun aTopLevelObjectGivesNoItems() {
        // A top-level object instead of an array is not an error: it parses to an empty list.
        assertEquals(emptyList<Any>(), JsonUtil.parseCommand(context, """{"type":"text"}"""))
    }

    @Test
    fun anImagePrintsAsARasterWithOneBitAPixel() {
        val bitmap = BitmapUtil.createBlankImage(2, 10)
        bitmap.setPixel(0, 0, Color.BLACK)
        bitmap.setPixel(9, 1, Color.BLACK)
        // The image is ten pixels wide and two high, so each row packs into two bytes, leftmost
        // pixel in the top bit. Pixel (0,0) gives 0x80 first, and pixel (9,1), the second pixel of
        // row two's second byte, gives the final 0x40.
        val bytes = BitmapUtil.decodeBitmap(bitmap)
        val expected = byteArrayOf(0x1D, 0x76, 0x30, 0x00, 2, 0, 2, 0, 0x80.toByte(), 0x00, 0x00, 0x40)
        assertEquals(expected.toList(), bytes.toList())
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.config)
    }
}
