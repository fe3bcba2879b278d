/*
 * Turns each broadcast from a notification's views or actions into an effect and a tracking event.
 * onReceive first builds the notification component and hands it this receiver. It then reads the
 * notification model from the intent and runs handle on an IO coroutine, keeping the broadcast
 * open with goAsync until the coroutine ends. handle picks a branch by intent action: arrows
 * redraw a carousel or product notification, and dismissals mark the stored record completed.
 * Every action it does not name counts as a click, and clickedLink resolves that click's link
 * before it is opened.
 */
package com.evlatia.notifications.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.login.session.SessionRepository
import app.notification.banner.CarouselNotification
import app.notification.banner.GridNotification
import app.notification.banner.ImageNotification
import app.notification.banner.NotificationFactory
import app.notification.banner.NotificationIntentFactory
import app.notification.banner.ProductNotification
import app.notification.cache.CacheStoreFactory
import app.notification.click.AppLinkOpener
import app.notification.common.NotificationTracker
import app.notification.di.NotificationComponent
import app.push.PushController
import com.evlatia.notifications.database.RoomNotificationDB
import com.evlatia.notifications.model.ActionButton
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.Carousel
import com.evlatia.notifications.model.Grid
import com.evlatia.notifications.model.NotificationStatus
import com.evlatia.notifications.model.PersistentButton
import com.evlatia.notifications.model.ProductInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Taps, arrows and dismissals of the notifications: opens the link, steps a carousel, or closes the
 * notification, and records what the user did.
 */
class CMBroadcastReceiver : BroadcastReceiver() {

    /**
     * Only filled from outside, as CMBroadcastReceiverInjector does; because it is lateinit,
     * reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var sessionRepository: SessionRepository

    override fun onReceive(context: Context, intent: Intent) {
        // A new component is built on every broadcast and given this receiver before any other
        // step, so whatever it sets on the receiver is in place by the time handle runs.
        NotificationComponent.builder().module(CacheStoreFactory(context.applicationContext)).build().onReceive(this)
        // An intent with no readable model ends here, before goAsync, so no pending result is left
        // open.
        val model = NotificationIntentFactory.readModel(intent) ?: return
        // From here the broadcast stays open after onReceive returns, and it ends only when finish
        // is called below.
        val pending = goAsync()
        // The coroutine is tied to no lifecycle and runs on the IO pool, off the main thread,
        // where the database and notification calls in handle may block.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                handle(context.applicationContext, intent, model)
            } finally {
                // Inside finally, so a failure in handle still finishes the pending broadcast.
                pending.finish()
            }
        }
    }

    private suspend fun handle(context: Context, intent: Intent, model: BaseNotificationModel) {
        when (intent.action) {
            ACTION_LEFT_ARROW -> CarouselNotification.showPrevious(context, model)
            ACTION_RIGHT_ARROW -> CarouselNotification.showNext(context, model)
            ProductNotification.ACTION_LEFT, ProductNotification.ACTION_RIGHT -> {
                // Steps the index in place on this in-memory model: with carouselIndex 2,
                // ACTION_LEFT makes it 1 and ACTION_RIGHT makes it 3. The new index is not written
                // to the database here.
                model.carouselIndex += if (intent.action == ProductNotification.ACTION_LEFT) -1 else 1
                // If no builder or notification comes back, handle returns and the notification
                // already shown is left as it was.
                val notification = NotificationFactory.createNotificationBuilder(context, model)?.buildNotification() ?: return
                // Posting under the same notificationId replaces the shown notification instead of
                // adding a second one.
                context.getSystemService(NotificationManager::class.java).notify(model.notificationId, notification)
            }
            // Nothing happens for this action, neither tracking nor cancelling, whereas an unnamed
            // action would fall into the click branch.
            ACTION_BLANK -> Unit
            ACTION_CANCEL_PERSISTENT -> {
                // Cancelling goes through PushController, and unlike the dismiss branch below,
                // this branch sets no status on the model itself.
                PushController(context).cancelNotification(model)
                NotificationTracker.track(context, "pushDismissed", model)
            }
            ACTION_CAROUSEL_DISMISS, ImageNotification.ACTION_DISMISS -> {
                // The status is set before update so the stored row records the dismissal; nothing
                // is cancelled in this branch.
                model.notificationStatus = NotificationStatus.COMPLETED
                RoomNotificationDB.getInstance(context).update(model)
                NotificationTracker.track(context, "pushDismissed", model)
            }
            else -> {
                // Tracking comes first, so the click is counted even when no link is opened.
                NotificationTracker.track(context, "pushClicked", model)
                clickedLink(intent, model)?.let { AppLinkOpener.openAppLink(context, it) }
                // A persistent item click leaves the notification posted so its other items stay
                // usable; every other click cancels it.
                if (intent.action != ACTION_PERSISTENT_CLICK) PushController(context).cancelNotification(model)
            }
        }
    }

    /** The link of what was tapped: a slide, a button, a product or a cell, else the notification's. */
    private fun clickedLink(intent: Intent, model: BaseNotificationModel): String? = when (intent.action) {
        // Any branch that yields null, from a missing extra or a parcel without appLink, ends in
        // the fallback to model.appLink after the when.
        ACTION_CAROUSEL_IMAGE -> intent.getParcelableExtra<Carousel>("carousel_data_item")?.appLink
        ACTION_PERSISTENT_CLICK -> intent.getParcelableExtra<PersistentButton>("persistent_data")?.appLink
        // A missing index extra gives -1, which getOrNull turns into null. With two buttons, index
        // 1 picks the second button's appLink, and index 5 gives null, so the result falls back to
        // model.appLink.
        ImageNotification.ACTION_BUTTON_CLICK -> model.actionBtn.getOrNull(intent.getIntExtra(ImageNotification.EXTRA_BUTTON_INDEX, -1))?.appLink
        ProductNotification.ACTION_PRODUCT -> intent.getParcelableExtra<ProductInfo>(ProductNotification.EXTRA_PRODUCT)?.appLink
        ProductNotification.ACTION_PRODUCT_BUTTON -> intent.getParcelableExtra<ActionButton>(ProductNotification.EXTRA_BUTTON)?.appLink
        GridNotification.ACTION_GRID_CLICK -> intent.getParcelableExtra<Grid>(GridNotification.EXTRA_GRID)?.appLink
        else -> null
    } ?: model.appLink

    companion object {
        /**
         * Every action shares this prefix, and handle and clickedLink compare the full strings,
         * case included, against the intent's action.
         */
        private const val PREFIX = "com.evlatia.notification."
        const val ACTION_LEFT_ARROW = PREFIX + "ACTION_LEFT_ARROW_CLICK"
        const val ACTION_RIGHT_ARROW = PREFIX + "ACTION_RIGHT_ARROW_CLICK"
        const val ACTION_CAROUSEL_IMAGE = PREFIX + "ACTION_CAROUSEL_IMAGE_CLICK"
        const val ACTION_CAROUSEL_DISMISS = PREFIX + "action_carousel_dismiss"
        const val ACTION_BLANK = PREFIX + "action_notification_blank"
        const val ACTION_PERSISTENT_CLICK = PREFIX + "ACTION_PERSISTENT_CLICK"
        const val ACTION_CANCEL_PERSISTENT = PREFIX + "ACTION_CANCEL_PERSISTENT"
    }
}
