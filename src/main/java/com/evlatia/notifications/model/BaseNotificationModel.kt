package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A push notification as it is shown and stored (table BaseNotificationModel).
 */
@Entity
class BaseNotificationModel(
    var notificationId: Int = 0,
    var elementId: String? = null,
    @PrimaryKey var campaignId: Long = 0,
    var priority: Int = 0,
    var title: String? = null,
    var detailMessage: String? = null,
    var message: String? = null,
    var icon: String? = null,
    var soundFileName: String? = null,
    var tribeKey: String? = null,
    @Embedded(prefix = "media_") var media: Media? = null,
    var appLink: String? = null,
    var actionBtn: ArrayList<ActionButton> = ArrayList(),
    var customValues: String? = null,
    var type: String? = null,
    var channelName: String? = null,
    var persist: ArrayList<PersistentButton>? = null,
    var videoPush: String? = null,
    var subText: String? = null,
    var visualCollapsedImg: String? = null,
    var visualExpandedImg: String? = null,
    var visualCollapsedElementId: String? = null,
    var visualExpandedElementId: String? = null,
    var carouselIndex: Int = 0,
    var isVibration: Boolean = true,
    var isSound: Boolean = true,
    var isUpdatingExisting: Boolean = false,
    var carousel: ArrayList<Carousel> = ArrayList(),
    var grid: ArrayList<Grid> = ArrayList(),
    var productInfo: ArrayList<ProductInfo> = ArrayList(),
    var parentId: Long = 0,
    var campaignUserToken: String? = null,
    var notificationStatus: NotificationStatus = NotificationStatus.PENDING,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var notificationMode: NotificationMode = NotificationMode.POST_NOW,
    @ColumnInfo(name = "is_test") var isTest: Boolean = false,
    var transId: String? = null,
    var userTransId: String? = null,
    var userId: String? = null,
    var shopId: String? = null,
    var notifcenterBlastId: String? = null,
    @ColumnInfo(name = "webhook_params") var webhookParams: String? = null,
    var notificationProductType: String? = null,
    @ColumnInfo(name = "is_amplification") var isAmplification: Boolean = false,
    var sesnId: String? = null
) : Parcelable {

    /** Set once the carousel images are loaded, so a re-post does not load them again. */
    @Ignore
    var isPrepared: Boolean = false

    /** Time to live in seconds; 0 means the notification does not expire. */
    @Ignore
    var ttl: Long = 0

    @Ignore
    var persistentId: String? = null

    @Ignore
    var layoutVersion: String? = null

    /** The time after which the notification's images are not fetched any more. */
    val expireTime: Long
        get() = if (ttl == 0L) Long.MAX_VALUE else endTime

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeJson(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BaseNotificationModel> by gsonParcelCreator()
}
