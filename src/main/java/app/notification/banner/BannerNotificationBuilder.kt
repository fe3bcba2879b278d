/*
 * Builds an image banner notification from the model's media and returns null when there is no
 * media. The bitmap is loaded once and reused in three places: a big-picture style, a collapsed
 * custom view and an expanded custom view. Each custom view picks its layout by OS version. Both
 * views show the title, the message and the current date. The builder, intent factory and
 * notification id come from the base class.
 */
package app.notification.banner

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.format.DateUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.res.core.IdRes
import app.res.core.LayoutRes
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.Media

class BannerNotificationBuilder(
  context: Context,
  baseNotificationModel: BaseNotificationModel
) : BaseNotificationBuilder(context, baseNotificationModel) {

  override fun buildNotification(): Notification? {
    // Without media there is no image to show, so no notification is produced.
    baseNotificationModel.media ?: return null
    val media = baseNotificationModel.media
    // This bitmap is passed non-null into both custom views, so loadBitmap must yield a usable
    // image.
    val bitmap = loadBitmap(media?.mediaUrl)
    val bigPictureStyle = NotificationCompat.BigPictureStyle()
      .bigPicture(bitmap)
      .setBigContentTitle(baseNotificationModel.title)
      .setSummaryText(baseNotificationModel.message)
    with(builder) {
      setContentTitle(baseNotificationModel.title)
      setContentText(baseNotificationModel.message)
      setTicker(null)
      setCustomBigContentView(createBigContentView(bitmap))
      setCustomContentView(createContentView(bitmap))
      // The body click uses the base intent tagged with the banner-click action, so receivers can
      // tell banner taps apart.
      setContentIntent(
        intentFactory.createPendingIntent(
          context,
          intentFactory.createBaseIntent(context, baseNotificationModel)
            .apply { action = "com.evlatia.notification.ACTION_BANNER_CLICK" },
          notificationId
        )
      )
      setStyle(bigPictureStyle)
      // The group key is derived from this notification's id.
      setGroup(createGroupKey(notificationId))
      return build()
    }
  }

  private fun createContentView(bitmap: Bitmap): RemoteViews {
    // Any version above M (API 23), so API 24 and up, uses bannerCollapsed; API 23 and below use
    // bannerCollapsedPreN.
    val remoteView: RemoteViews = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      RemoteViews(context.packageName, LayoutRes.bannerCollapsed)
    } else {
      RemoteViews(context.packageName, LayoutRes.bannerCollapsedPreN)
    }
    remoteView.setImageViewBitmap(IdRes.bannerImage, bitmap)
    remoteView.setTextViewText(IdRes.messageText, baseNotificationModel.message)
    remoteView.setTextViewText(IdRes.titleText, baseNotificationModel.title)
    // FORMAT_SHOW_DATE shows only the date, taken when the view is built.
    remoteView.setTextViewText(
      IdRes.timeText,
      DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE)
    )

    // Unlike the content intent, this container click carries no action on the base intent.
    remoteView.setOnClickPendingIntent(
      IdRes.bannerContainer, intentFactory.createPendingIntent(
        context,
        intentFactory.createBaseIntent(context, baseNotificationModel),
        notificationId
      )
    )

    return remoteView;

  }

  private fun createBigContentView(bitmap: Bitmap): RemoteViews {
    // From API 24 on, API 29 (Q) and up get bannerBigQ and lower versions get bannerBig.
    val remoteView: RemoteViews = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        RemoteViews(context.packageName, LayoutRes.bannerBigQ)
      } else {
        RemoteViews(context.packageName, LayoutRes.bannerBig)
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        RemoteViews(context.packageName, LayoutRes.bannerBigPreNQ)
      } else {
        RemoteViews(context.packageName, LayoutRes.bannerBigPreN)
      }
    }
    remoteView.setImageViewBitmap(IdRes.bannerImage, bitmap)
    remoteView.setTextViewText(IdRes.messageText, baseNotificationModel.message)
    remoteView.setTextViewText(IdRes.titleText, baseNotificationModel.title)
    remoteView.setTextViewText(
      IdRes.timeText,
      DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE)
    )

    // This matches the content intent: the base intent carries the banner-click action.
    remoteView.setOnClickPendingIntent(
      IdRes.bannerContainer, intentFactory.createPendingIntent(
        context,
        intentFactory.createBaseIntent(context, baseNotificationModel)
          .apply { action = "com.evlatia.notification.ACTION_BANNER_CLICK" },
        notificationId
      )
    )

    return remoteView;
  }

}
