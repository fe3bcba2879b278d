package app.notification.banner

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.res.core.IdRes
import com.evlatia.notifications.model.ActionButton
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.ProductInfo
import notification.carousel.CarouselViewBuilder

/**
 * Products shown one at a time, with arrows to step through them.
 */
internal class ProductNotification(context: Context, baseNotificationModel: BaseNotificationModel) :
    BaseNotificationBuilder(context, baseNotificationModel), CarouselViewBuilder.ViewActions {

    override fun buildNotification(): Notification? {
        if (baseNotificationModel.productInfo.isEmpty()) return null
        val views = CarouselViewBuilder(context, this, this, baseNotificationModel)
        views.bindCommonViews(views.getCollapsedViews())
        views.bindFullViews(views.getExpandedViews())
        views.getExpandedViews().setOnClickPendingIntent(IdRes.arrowLeft, arrowIntent(ACTION_LEFT, 1))
        views.getExpandedViews().setOnClickPendingIntent(IdRes.arrowRight, arrowIntent(ACTION_RIGHT, 2))
        return builder.setContentTitle(title)
            .setStyle(createStyle(requestCode))
            .setCustomContentView(views.getCollapsedViews())
            .setCustomBigContentView(views.getExpandedViews())
            .setContentIntent(createDefaultIntent())
            .build()
    }

    private fun arrowIntent(action: String, slot: Int) = intentFactory.createPendingIntent(
        context, intentFactory.createBaseIntent(context, baseNotificationModel, true).apply { this.action = action },
        notificationId * 10 + slot
    )

    private fun clickIntent(action: String, slot: Int, extra: (Intent) -> Unit = {}) =
        intentFactory.createPendingIntent(
            context, intentFactory.createBaseIntent(context, baseNotificationModel).apply { this.action = action; extra(this) },
            notificationId * 10 + slot
        )

    override fun createDefaultIntent(): PendingIntent = clickIntent(ImageNotification.ACTION_CLICK, 0)

    override fun createProductIntent(info: ProductInfo): PendingIntent =
        clickIntent(ACTION_PRODUCT, 3) { it.putExtra(EXTRA_PRODUCT, info) }

    override fun createButtonIntent(button: ActionButton): PendingIntent =
        clickIntent(ACTION_PRODUCT_BUTTON, if (button.type == "atc") 5 else 4) { it.putExtra(EXTRA_BUTTON, button) }

    override fun applyHeader(view: RemoteViews) {}

    override fun applyFooter(view: RemoteViews) {}

    companion object {
        const val ACTION_LEFT = "com.evlatia.notification.ACTION_PRODUCT_LEFT_CLICK"
        const val ACTION_RIGHT = "com.evlatia.notification.ACTION_PRODUCT_RIGHT_CLICK"
        const val ACTION_PRODUCT = "com.evlatia.notification.ACTION_PRODUCT_CLICK"
        const val ACTION_PRODUCT_BUTTON = "com.evlatia.notification.ACTION_PRODUCT_BUTTON_CLICK"
        const val EXTRA_PRODUCT = "product_data"
        const val EXTRA_BUTTON = "button_data"
    }
}
