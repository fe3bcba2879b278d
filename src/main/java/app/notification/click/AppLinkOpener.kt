/*
 * Opens an app link inside this app. It builds a VIEW intent limited to this package, asks the
 * package manager which activity handles it, and restarts that activity in a fresh task with the
 * raw link passed as an extra.
 */
package app.notification.click

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.evlatia.kelontongapp.main.view.KelontongMainActivity

object AppLinkOpener {
    private fun buildViewIntent(context: Context, applink: String): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(applink)
            `package` = context.packageName
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
    }

    fun openAppLink(context: Context, applink: String) {
        val intent = buildViewIntent(context, applink)
        // Only activities of this app are considered, the first match is launched
        val infoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, 0)
        // If no activity of the app resolves the link, the call silently does nothing.
        if (infoList.isNotEmpty()) {
            val launchIntent = Intent().apply {
                setClassName(context.packageName, infoList[0].activityInfo.name)
                // CLEAR_TASK together with NEW_TASK wipes the existing task, so the launched
                // activity becomes the only screen; NEW_TASK also allows starting from a
                // non-activity context.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(KelontongMainActivity.APP_LINK, applink)
            }
            context.startActivity(launchIntent)
        }
    }
}
