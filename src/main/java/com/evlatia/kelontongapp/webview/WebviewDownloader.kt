/*
 * Downloads files that a WebView offers. For ordinary URLs it builds a DownloadManager request
 * carrying the page's cookies and user agent, then enqueues it, so the file lands in the public
 * Downloads folder under a name taken from the Content-Disposition header or guessed from the URL.
 * For base64 images it passes a timestamped name to ImageSaver instead. The file name is worked
 * out first because both the request title and the mime-type fallback depend on it.
 */
package com.evlatia.kelontongapp.webview

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.imagesave.ImageSaver
import com.evlatia.kelontongapp.memory.PermissionHelper
import java.util.regex.Pattern

class WebviewDownloader(
    private val context: Context,
    private val permissionHelper: PermissionHelper
) {

    private val imageNamePrefix = "Mitra-"
    /**
     * The lookbehind and lookahead match the text between filename=" and the next quote, and the
     * lazy quantifier stops at the first closing quote.
     */
    private val regexFileName = "(?<=filename=\").*?(?=\")"
    private val cookieKey = "cookie"
    private val userAgentKey = "User-Agent"

    private fun generateFileName(
        url: String?, contentDisposition: String?, mimeType: String?
    ): String {
        // Cuts everything up to the last slash or backslash, so a header name of "../docs/a.pdf"
        // becomes "a.pdf".
        val fileNameFromHeader = generateFileNameRegex(contentDisposition)
            .substringAfterLast('/')
            .substringAfterLast('\\')
        // Falls back to URLUtil's guess when the header gives no usable name, or gives only a
        // relative directory name.
        return if (fileNameFromHeader.isEmpty() || fileNameFromHeader == "." || fileNameFromHeader == "..") {
            URLUtil.guessFileName(url, contentDisposition, mimeType)
        } else {
            fileNameFromHeader
        }
    }

    private fun generateFileNameRegex(contentDisposition: String?): String {
        val pattern = Pattern.compile(regexFileName)
        // A null header is matched as an empty string, which finds nothing and yields "".
        val matcher = pattern.matcher(contentDisposition ?: "")
        return if (matcher.find()) matcher.group() else ""
    }

    /**
     * The millisecond timestamp keeps names distinct, for example "Mitra-1700000000000", unless
     * two saves fall in the same millisecond.
     */
    private fun generateImageName(): String {
        return "$imageNamePrefix${System.currentTimeMillis()}"
    }

    private fun generateMimeType(mimeType: String?, fileName: String): String? {
        // A binary mime type is replaced by one built from the file extension.
        var mimeTypeResult = mimeType
        if (mimeType?.contains("binary") == true) {
            val extensionIndex = fileName.lastIndexOf(".")
            // An index of 0 means the name starts with its only dot, as in ".pdf", so the mime
            // type is left as given. For "report.pdf" with a binary type, the result becomes
            // "application/pdf".
            if (extensionIndex > 0) {
                val extension = fileName.substring(extensionIndex + 1)
                mimeTypeResult = "application/$extension"
            }
        }
        return mimeTypeResult
    }

    private fun getDownloadingMessage() = context.getString(
        R.string.downloading_message
    )

    private fun setupRequest(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        request: DownloadManager.Request
    ): DownloadManager.Request {
        // Sends the WebView's cookies for this URL so that downloads needing the page's session
        // can succeed.
        val cookie = CookieManager.getInstance().getCookie(url)
        val fileName = generateFileName(url, contentDisposition, mimeType)
        val mimeTypeResult = generateMimeType(mimeType, fileName)
        return request.apply {
            addRequestHeader(cookieKey, cookie)
            addRequestHeader(userAgentKey, userAgent)
            setDescription(getDownloadingMessage())
            setMimeType(mimeTypeResult)
            setTitle(fileName)
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The header-derived or guessed file name is used both as the notification title and
            // as the file name in the public Downloads folder.
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        }
    }

    fun downloadBase64ImageFromWebView(
        url: String,
        permissionHelper: PermissionHelper,
    ) {
        val imageName = generateImageName()
        ImageSaver.saveImage(imageName, url, context, permissionHelper)
    }

    fun downloadFileFromWebView(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
    ) {
        // The request is built from the same URL that is parsed into its Uri, so the cookies match
        // the target.
        val request = setupRequest(
            url, userAgent, contentDisposition, mimeType, DownloadManager.Request(
                Uri.parse(url)
            )
        )
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
    }
}
