package app.notification.common

import android.os.Bundle
import com.evlatia.notifications.model.AmplificationBaseNotificationModel
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.NotificationMode
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * Turns a push payload into a BaseNotificationModel. An FCM payload has the same keys as an
 * amplification payload, every value a string; lists and objects arrive as JSON text.
 */
object PushPayloadParser {
    private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    fun fromBundle(bundle: Bundle): BaseNotificationModel {
        val json = JsonObject()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)?.toString() ?: continue
            val isJson = value.startsWith("{") || value.startsWith("[")
            json.add(key, if (isJson) JsonParser.parseString(value) else JsonPrimitive(value))
        }
        return fromAmplificationModel(gson.fromJson(json, AmplificationBaseNotificationModel::class.java))
    }

    fun fromAmplificationModel(model: AmplificationBaseNotificationModel) = BaseNotificationModel(
        notificationId = model.notificationId ?: 0,
        elementId = model.elementId,
        campaignId = model.campaignId ?: 0,
        priority = model.priorityPreOreo ?: 0,
        title = model.title,
        detailMessage = model.detailMessage,
        message = model.message,
        icon = model.icon,
        soundFileName = model.soundFileName,
        tribeKey = model.tribeKey,
        media = model.media,
        appLink = model.appLink,
        actionBtn = ArrayList(model.actionButton.orEmpty().filterNotNull()),
        customValues = model.customValues,
        type = model.type,
        channelName = model.channelName,
        persist = model.persistentButtonList?.filterNotNull()?.let { ArrayList(it) },
        videoPush = model.videoPushModel,
        subText = model.subText,
        visualCollapsedImg = model.visualCollapsedImageUrl,
        visualExpandedImg = model.visualExpandedImageUrl,
        visualCollapsedElementId = model.visualCollapsedElementId,
        visualExpandedElementId = model.visualExpandedElementId,
        carouselIndex = model.carouselIndex ?: 0,
        isVibration = model.isVibration ?: true,
        isUpdatingExisting = model.isUpdateExisting ?: false,
        carousel = ArrayList(model.carouselList.orEmpty().filterNotNull()),
        grid = ArrayList(model.gridList.orEmpty().filterNotNull()),
        productInfo = ArrayList(model.productInfoList.orEmpty().filterNotNull()),
        parentId = model.parentId ?: 0,
        campaignUserToken = model.campaignUserToken,
        startTime = model.startTime?.toLongOrNull() ?: 0,
        endTime = model.endTime?.toLongOrNull() ?: 0,
        notificationMode = if (model.notificationMode == true) NotificationMode.OFFLINE else NotificationMode.POST_NOW,
        isTest = model.isTest ?: false,
        transId = model.transactionId,
        userTransId = model.userTransactionId,
        userId = model.userId,
        shopId = model.shopId,
        notifcenterBlastId = model.blastId,
        webhookParams = model.webHookParam,
        notificationProductType = model.notificationProductType,
        isAmplification = model.isAmplification ?: false
    )
}
