package app.notification.utils

import android.content.Context
import android.content.res.Configuration
import androidx.core.text.HtmlCompat

object ActionStyleChecker {
    fun fromHtml(text: String?): CharSequence = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

    fun getSpannedText(text: String?): CharSequence = fromHtml(text)

    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
