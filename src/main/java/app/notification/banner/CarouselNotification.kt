/*
 * Builds a carousel notification whose expanded view shows one slide of the model's carousel list
 * at a time, chosen by carouselIndex, with a title, an image and left and right arrows.
 * buildNotification sets the collapsed text and the intents, then asks buildCarouselViews for the
 * slide layout. The companion's showPrevious and showNext change carouselIndex on the shared model
 * and post a rebuilt notification under the same notificationId, so the new one replaces the old.
 * Rebuilds mark the model as prepared, which skips the image preload that the first build runs.
 */
package app.notification.banner

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import app.notification.utils.ActionStyleChecker
import app.notification.utils.ImageLoader
import app.res.core.IdRes
import app.res.core.LayoutRes

import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.Carousel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CarouselNotification(context: Context, baseNotificationModel: BaseNotificationModel) : BaseNotificationBuilder(context, baseNotificationModel) {

    /**
     * Both arrow intents share the request code notificationId but carry different actions, so
     * they stay distinct PendingIntents.
     */
    private fun setLeftArrowClick(views: RemoteViews) {
        val intent = intentFactory.createBaseIntent(context, baseNotificationModel, true)
        intent.action = "com.evlatia.notification.ACTION_LEFT_ARROW_CLICK"
        val clickIntent = intentFactory.createPendingIntent(context, intent, notificationId)
        views.setOnClickPendingIntent(IdRes.ivArrowLeft, clickIntent)
    }

    private fun setRightArrowClick(views: RemoteViews) {
        val intent = intentFactory.createBaseIntent(context, baseNotificationModel, true)
        intent.action = "com.evlatia.notification.ACTION_RIGHT_ARROW_CLICK"
        val clickIntent = intentFactory.createPendingIntent(context, intent, notificationId)
        views.setOnClickPendingIntent(IdRes.ivArrowRight, clickIntent)
    }

    private fun buildCarouselViews(): RemoteViews {
        // Android 10 (Q) and later get their own layout, and older releases use the plain carousel
        // layout.
        val views = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) RemoteViews(context.packageName, LayoutRes.layoutCarouselQ) else RemoteViews(context.packageName, LayoutRes.layoutCarousel)
        // carouselIndex must lie in 0 until carousel.size. buildNotification only rules out an
        // empty list, so an out-of-range index throws here, and postNotification catches that and
        // cancels the notification.
        val carousel = baseNotificationModel.carousel[baseNotificationModel.carouselIndex]
        if (!carousel.title.isNullOrEmpty()) {
            views.setViewVisibility(IdRes.tvCarouselTitle, View.VISIBLE)
            val titleWithKeywordsReplacement = ActionStyleChecker.getSpannedText(carousel.title)
            views.setTextViewText(IdRes.tvCarouselTitle, titleWithKeywordsReplacement)
        } else views.setViewVisibility(IdRes.tvCarouselTitle, View.GONE)

        val bitmap = ImageLoader.loadBitmap(carousel.imageUrl)
        // Uses getDefaultBitmap() when the slide image cannot be loaded, so the slide always shows
        // an image.
        if (bitmap != null) views.setImageViewBitmap(IdRes.ivCarousel, bitmap) else views.setImageViewBitmap(IdRes.ivCarousel, getDefaultBitmap())
        setLeftArrowClick(views)
        setRightArrowClick(views)
        // Hide the arrow that would lead past either end of the carousel
        when {
            // The single-slide case is checked first, so one slide at index 0 hides both arrows
            // instead of falling into the index-0 branch. For example, with three slides, index 0
            // shows only the right arrow, index 2 only the left, and index 1 both.
            baseNotificationModel.carousel.size == 1 -> {
                views.setViewVisibility(IdRes.ivArrowLeft, View.INVISIBLE)
                views.setViewVisibility(IdRes.ivArrowRight, View.INVISIBLE)
            }
            baseNotificationModel.carouselIndex == 0 -> {
                views.setViewVisibility(IdRes.ivArrowLeft, View.INVISIBLE)
                views.setViewVisibility(IdRes.ivArrowRight, View.VISIBLE)
            }
            baseNotificationModel.carouselIndex == baseNotificationModel.carousel.size - 1 -> {
                views.setViewVisibility(IdRes.ivArrowLeft, View.VISIBLE)
                views.setViewVisibility(IdRes.ivArrowRight, View.INVISIBLE)
            }
            else -> {
                views.setViewVisibility(IdRes.ivArrowLeft, View.VISIBLE)
                views.setViewVisibility(IdRes.ivArrowRight, View.VISIBLE)
            }
        }
        // Tapping the slide sends the current Carousel item as the "carousel_data_item" extra.
        views.setOnClickPendingIntent(IdRes.carouselContainer, carouselImageIntent(carousel))
        return views
    }

    private fun carouselMainIntent(): PendingIntent {
        val mainIntent = intentFactory.createBaseIntent(context, baseNotificationModel)
        mainIntent.action = "com.evlatia.notification.action_carousel_main"
        return intentFactory.createPendingIntent(context, mainIntent, notificationId)
    }

    private fun carouselDismissIntent(): PendingIntent {
        val dismissIntent = intentFactory.createBaseIntent(context, baseNotificationModel)
        dismissIntent.action = "com.evlatia.notification.action_carousel_dismiss"
        return intentFactory.createPendingIntent(context, dismissIntent, notificationId)
    }

    private fun carouselImageIntent(carousel: Carousel): PendingIntent {
        val intent = intentFactory.createBaseIntent(context, baseNotificationModel)
        intent.action = "com.evlatia.notification.ACTION_CAROUSEL_IMAGE_CLICK"
        intent.putExtra("carousel_data_item", carousel)
        return intentFactory.createPendingIntent(context, intent, notificationId)
    }

    override fun buildNotification(): Notification? {
        // With no slides no notification is built, and postNotification then cancels any
        // notification already shown under this id.
        if (baseNotificationModel.carousel.isEmpty()) return null
        builder
                .setContentTitle(baseNotificationModel.title)
                .setSmallIcon(smallIcon)
                .setDefaults(0)
                .setAutoCancel(false)
        // This call replaces the plain title set just above with the spanned version from
        // ActionStyleChecker.
        builder.setContentTitle(ActionStyleChecker.getSpannedText(baseNotificationModel.title))
                .setContentText(ActionStyleChecker.getSpannedText(baseNotificationModel.message))
                .setContentIntent(carouselMainIntent())
        // The preload runs on the first build only, because postNotification sets isPrepared to
        // true before every rebuild.
        if (!baseNotificationModel.isPrepared) ImageLoader.preloadCarouselImages(context, baseNotificationModel.carousel)
        builder.setCustomBigContentView(buildCarouselViews())
        builder.setDeleteIntent(carouselDismissIntent())
        return builder.build()
    }

    companion object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main

        fun showPrevious(context: Context, baseNotificationModel: BaseNotificationModel) {
            // The index changes here with no bounds check. Only the arrow hiding in
            // buildCarouselViews keeps a tap from stepping past either end.
            baseNotificationModel.carouselIndex--
            postNotification(context, baseNotificationModel)
        }

        fun showNext(context: Context, baseNotificationModel: BaseNotificationModel) {
            baseNotificationModel.carouselIndex++
            postNotification(context, baseNotificationModel)
        }

        // Rebuilds the notification off the main thread and reposts it, cancelling it on failure
        private fun postNotification(context: Context, model: BaseNotificationModel) {
            val notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The coroutine starts on Dispatchers.Main. Building the notification, which loads the
            // slide bitmap, is switched to Dispatchers.IO, and notify or cancel runs back on Main
            // once the build returns.
            launch {
                try {
                    // This changes the caller's model object, so the flag stays true for any later
                    // build that uses the same object.
                    model.isPrepared = true
                    val notification = withContext(Dispatchers.IO) { CarouselNotification(context, model).buildNotification() }
                    // Posting under model.notificationId replaces the carousel already shown
                    // instead of adding a second notification.
                    if (notification == null) notificationManager.cancel(model.notificationId) else notificationManager.notify(model.notificationId, notification)
                } catch (e: Exception) {
                    notificationManager.cancel(model.notificationId)
                }
            }
        }
    }
}
