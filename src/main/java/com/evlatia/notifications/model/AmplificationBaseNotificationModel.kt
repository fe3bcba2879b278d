/*
 * Holds one notification payload that Gson builds from JSON, where each @SerializedName key names
 * the JSON field that fills a property, and lets the payload cross Android Intent or process
 * boundaries as a Parcelable. On the sending side writeToParcel runs; on the receiving side the
 * CREATOR companion runs, and it calls the Parcel constructor. Both must visit all 43 properties
 * in the same order and with the same encoding, or every later field is read from the wrong bytes.
 * equals, hashCode and toString are written out by hand over those same 43 properties, so a new
 * property must be added to the primary constructor, the Parcel constructor, writeToParcel and all
 * three of these methods.
 */
package com.evlatia.notifications.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable val, so a JSON payload that omits a key leaves that property null
 * instead of failing. Several JSON keys differ from the property names: desc fills detailMessage,
 * id fills elementId, isOffline fills notificationMode and tribe fills tribeKey.
 */
data class AmplificationBaseNotificationModel(
        @Expose
        @SerializedName("notificationId")
        val notificationId: Int?,
        @Expose
        @SerializedName("id")
        val elementId: String?,
        @Expose
        @SerializedName("campaignId")
        val campaignId: Long?,
        @Expose
        @SerializedName("priorityPreOreo")
        val priorityPreOreo: Int?,
        @Expose
        @SerializedName("title")
        val title: String?,
        @Expose
        @SerializedName("desc")
        val detailMessage: String?,
        @Expose
        @SerializedName("message")
        val message: String?,
        @Expose
        @SerializedName("icon")
        val icon: String?,
        @Expose
        @SerializedName("sound")
        val soundFileName: String?,
        @Expose
        @SerializedName("tribe")
        val tribeKey: String?,
        @Expose
        @SerializedName("media")
        val media: Media?,
        @Expose
        @SerializedName("appLink")
        val appLink: String?,
        @Expose
        @SerializedName("actionButtons")
        val actionButton: ArrayList<ActionButton?>?,
        @Expose
        @SerializedName("customValues")
        val customValues: String?,
        @Expose
        @SerializedName("notificationType")
        val type: String?,
        @Expose
        @SerializedName("channel")
        val channelName: String?,
        @Expose
        @SerializedName("persistentButtons")
        val persistentButtonList: ArrayList<PersistentButton?>?,
        @Expose
        @SerializedName("videoData")
        val videoPushModel: String?,
        @Expose
        @SerializedName("subText")
        val subText: String?,
        @Expose
        @SerializedName("collapsedImg")
        val visualCollapsedImageUrl: String?,
        @Expose
        @SerializedName("expandedImg")
        val visualExpandedImageUrl: String?,
        @Expose
        @SerializedName("collapsed_id")
        val visualCollapsedElementId: String?,
        @Expose
        @SerializedName("expanded_id")
        val visualExpandedElementId: String?,
        @Expose
        @SerializedName("carouselIndex")
        val carouselIndex: Int?,
        @Expose
        @SerializedName("vibrate")
        val isVibration: Boolean?,
        @Expose
        @SerializedName("update_notification")
        val isUpdateExisting: Boolean?,
        @Expose
        @SerializedName("carousel")
        val carouselList: ArrayList<Carousel?>?,
        @Expose
        @SerializedName("gridData")
        val gridList: ArrayList<Grid?>?,
        @Expose
        @SerializedName("product_info_list")
        val productInfoList: ArrayList<ProductInfo?>?,
        @Expose
        @SerializedName("parentId")
        val parentId: Long?,
        @Expose
        @SerializedName("campaignUserToken")
        val campaignUserToken: String?,
        @Expose
        @SerializedName("startTime")
        val startTime: String?,
        @Expose
        @SerializedName("endTime")
        val endTime: String?,
        @Expose
        @SerializedName("isOffline")
        val notificationMode: Boolean?,
        @Expose
        @SerializedName("isTest")
        val isTest: Boolean?,
        @Expose
        @SerializedName("transId")
        val transactionId: String?,
        @Expose
        @SerializedName("userTransId")
        val userTransactionId: String?,
        @Expose
        @SerializedName("userId")
        val userId: String?,
        @Expose
        @SerializedName("shopId")
        val shopId: String?,
        @Expose
        @SerializedName("notifcenterBlastId")
        val blastId: String?,
        @Expose
        @SerializedName("webhook_params")
        val webHookParam: String?,
        @Expose
        @SerializedName("notificationProductType")
        val notificationProductType: String?,
        @SerializedName("is_amplification")
        val isAmplification: Boolean?
) : Parcelable{
    // Every nullable boxed value and list is preceded by an int flag: 0 for null, 1 for present.
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),  // 6
            parcel.readString(),
            parcel.readString(),
            parcel.readString(), // 9
            parcel.readString(),
            parcel.readParcelable<Media>(AmplificationBaseNotificationModel::class.java.classLoader), //11
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<ActionButton?>(size).apply {
                    // Reads exactly size entries, the count that writeToParcel stored just before
                    // the elements. A count that differs from what was written would shift every
                    // read that follows. A negative count makes the ArrayList constructor throw.
                    repeat(size) {
                        // Each ActionButton has its own 0/1 flag, followed by its fields written
                        // inline with no class name. It is therefore rebuilt directly through
                        // ActionButton.CREATOR, because readParcelable would expect a class name
                        // first.
                        add(if (parcel.readInt() == 0) null else ActionButton.CREATOR.createFromParcel(parcel))
                    }
                }
            }, //13
            parcel.readString(),
            parcel.readString(), //15
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<PersistentButton?>(size).apply {
                    // Persistent buttons were written with writeParcelable, which stores the class
                    // name and its own null marker, so no extra flag precedes each entry.
                    repeat(size) {
                        // readParcelable resolves the stored class name through this model's class
                        // loader and can return null for an entry, which is why the list's element
                        // type is nullable.
                        add(parcel.readParcelable<PersistentButton>(AmplificationBaseNotificationModel::class.java.classLoader))
                    }
                }
            }, //17
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<Carousel?>(size).apply {
                    // Carousel entries use the same pattern as persistent buttons: a flag, a
                    // count, then one readParcelable per entry.
                    repeat(size) {
                        add(parcel.readParcelable<Carousel>(AmplificationBaseNotificationModel::class.java.classLoader))
                    }
                }
            },
            if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<Grid?>(size).apply {
                    // Grid entries are read the same way as carousel entries, each through
                    // readParcelable with the model's class loader.
                    repeat(size) {
                        add(parcel.readParcelable<Grid>(AmplificationBaseNotificationModel::class.java.classLoader))
                    }
                }
            },
            if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<ProductInfo?>(size).apply {
                    // Product info entries mirror action buttons: each has its own presence flag
                    // and then inline fields.
                    repeat(size) {
                        // ProductInfo.CREATOR reads the inline fields directly, matching the
                        // info.writeToParcel call on the writing side.
                        add(if (parcel.readInt() == 0) null else ProductInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0) {
    }

    // Writes the properties in constructor order. A boxed number becomes a presence int followed
    // by the value, a String goes through writeString, which handles null itself, and a Boolean
    // becomes a presence int followed by 1 or 0. For example, notificationId = 7 writes 1 then 7,
    // while null writes only 0, so the reader knows whether to consume a second int.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (notificationId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(notificationId)
        }
        // elementId needs no flag, because writeString encodes null on its own and the reader
        // calls readString at the same position.
        parcel.writeString(elementId)
        // campaignId is a Long, so after its flag it is written with writeLong and must be read
        // back with readLong, not readInt.
        if (campaignId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(campaignId)
        }
        if (priorityPreOreo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priorityPreOreo)
        }
        parcel.writeString(title)
        parcel.writeString(detailMessage)
        parcel.writeString(message)
        parcel.writeString(icon)
        parcel.writeString(soundFileName)
        parcel.writeString(tribeKey)
        // writeParcelable records the concrete class name of media so that readParcelable can find
        // its creator. A null media is written as a null marker by the same call.
        parcel.writeParcelable(media, flags)
        parcel.writeString(appLink)
        // Layout for actionButtons: a flag, a count, then a flag and inline fields for each
        // element. For example, two buttons where the second is null give 1, 2, 1, <first button's
        // fields>, 0.
        if (actionButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(actionButton.size)
            for (button in actionButton) {
                if (button == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // Writing inline leaves out the class name that writeParcelable would add, so
                    // the reader must already know that the element type is ActionButton.
                    button.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(customValues)
        parcel.writeString(type)
        parcel.writeString(channelName)
        // Unlike action buttons, each element here goes through writeParcelable, which handles
        // null elements itself, so this list has no flag for each element.
        if (persistentButtonList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(persistentButtonList.size)
            for (button in persistentButtonList) {
                parcel.writeParcelable(button, flags)
            }
        }
        parcel.writeString(videoPushModel)
        parcel.writeString(subText)
        parcel.writeString(visualCollapsedImageUrl)
        parcel.writeString(visualExpandedImageUrl)
        parcel.writeString(visualCollapsedElementId)
        parcel.writeString(visualExpandedElementId)
        // carouselIndex uses the flag-then-int form, so an index of 0 writes 1, 0 and is not
        // confused with a null, which writes only 0.
        if (carouselIndex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(carouselIndex)
        }
        // A Boolean takes two ints, presence and then value. true writes 1, 1; false writes 1, 0;
        // null writes just 0. The reader maps the second int back with != 0.
        if (isVibration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isVibration) 1 else 0)
        }
        if (isUpdateExisting == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isUpdateExisting) 1 else 0)
        }
        // The carousel list and the grid list below follow the same flag, count and
        // writeParcelable pattern as persistent buttons.
        if (carouselList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(carouselList.size)
            for (carousel in carouselList) {
                parcel.writeParcelable(carousel, flags)
            }
        }
        if (gridList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gridList.size)
            for (grid in gridList) {
                parcel.writeParcelable(grid, flags)
            }
        }
        // Product info entries use the flag for each element and the inline writeToParcel, like
        // action buttons, so the reader must use ProductInfo.CREATOR at this position.
        if (productInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productInfoList.size)
            for (info in productInfoList) {
                if (info == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    info.writeToParcel(parcel, flags)
                }
            }
        }
        // parentId is the second Long field and, like campaignId, pairs with readLong in the
        // Parcel constructor.
        if (parentId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(parentId)
        }
        parcel.writeString(campaignUserToken)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        // notificationMode holds the JSON key isOffline. It is parcelled like every other Boolean,
        // with a presence int followed by 1 or 0.
        if (notificationMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (notificationMode) 1 else 0)
        }
        if (isTest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isTest) 1 else 0)
        }
        // The seven strings from here to notificationProductType are read back in this exact order
        // by the tail of the Parcel constructor, so reordering them swaps the values silently,
        // with no error.
        parcel.writeString(transactionId)
        parcel.writeString(userTransactionId)
        parcel.writeString(userId)
        parcel.writeString(shopId)
        parcel.writeString(blastId)
        parcel.writeString(webHookParam)
        parcel.writeString(notificationProductType)
        // isAmplification is the last value written and read, so a new property is safest appended
        // after it on both sides.
        if (isAmplification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAmplification) 1 else 0)
        }
    }

    // Returns 0, so this object reports no file descriptors in its contents. The describeContents
    // results of nested parcelables are not combined into this value.
    override fun describeContents(): Int {
        return 0
    }

    // Compares all 43 properties with Kotlin's null-safe !=, which calls equals, so two nulls
    // match. It returns false at the first property that differs.
    @Override
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Kotlin classes are final unless marked open, so this is-check accepts only instances of
        // this exact class, which keeps equals symmetric.
        if (other !is AmplificationBaseNotificationModel) return false

        if (this.notificationId!= other.notificationId) return false
        if (this.elementId != other.elementId) return false
        if (this.campaignId != other.campaignId) return false
        if (this.priorityPreOreo != other.priorityPreOreo) return false
        if (this.title != other.title) return false
        if (this.detailMessage != other.detailMessage) return false
        if (this.message != other.message) return false

        if (this.icon != other.icon) return false
        if (this.soundFileName != other.soundFileName) return false
        if (this.tribeKey != other.tribeKey) return false
        // media and the lists below are compared through equals on Media, ActionButton and the
        // other element types, so these comparisons go only as deep as those types' equals.
        // ArrayList equality also requires the same length and the same order.
        if (this.media != other.media) return false
        if (this.appLink != other.appLink) return false
        if (this.actionButton != other.actionButton) return false
        if (this.customValues != other.customValues) return false
        if (this.type != other.type) return false
        if (this.channelName != other.channelName) return false
        if (this.persistentButtonList != other.persistentButtonList) return false
        if (this.videoPushModel != other.videoPushModel) return false
        if (this.subText != other.subText) return false
        if (this.visualCollapsedImageUrl != other.visualCollapsedImageUrl) return false
        if (this.visualExpandedImageUrl != other.visualExpandedImageUrl) return false
        if (this.visualCollapsedElementId != other.visualCollapsedElementId) return false
        if (this.visualExpandedElementId != other.visualExpandedElementId) return false
        if (this.carouselIndex != other.carouselIndex) return false
        if (this.isVibration != other.isVibration) return false
        if (this.isUpdateExisting != other.isUpdateExisting) return false
        if (this.carouselList != other.carouselList) return false
        if (this.gridList != other.gridList) return false
        if (this.productInfoList != other.productInfoList) return false
        if (this.parentId != other.parentId) return false
        if (this.campaignUserToken != other.campaignUserToken) return false
        if (this.startTime != other.startTime) return false
        if (this.endTime != other.endTime) return false
        if (this.notificationMode != other.notificationMode) return false
        if (this.isTest != other.isTest) return false
        if (this.transactionId != other.transactionId) return false
        if (this.userTransactionId != other.userTransactionId) return false
        if (this.userId != other.userId) return false
        if (this.shopId != other.shopId) return false
        if (this.blastId != other.blastId) return false
        if (this.webHookParam != other.webHookParam) return false
        if (this.notificationProductType != other.notificationProductType) return false
        if (this.isAmplification != other.isAmplification) return false

        return true
    }

    // Folds each property into an accumulator with the usual multiplier of 31, in the same order
    // as equals and with 0 for null, so objects that equals calls equal also hash the same.
    // Example with notificationId = 2 and elementId null: the first step gives 31 * 0 + 2 = 2, the
    // second 31 * 2 + 0 = 62. Int arithmetic wraps on overflow, which happens quickly over 43
    // fields and does not affect hashing.
    @Override
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (notificationId?.hashCode() ?: 0)
        result = 31 * result + (elementId?.hashCode() ?: 0)
        result = 31 * result + (campaignId?.hashCode() ?: 0)
        result = 31 * result + (priorityPreOreo?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (detailMessage?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (soundFileName?.hashCode() ?: 0)
        result = 31 * result + (tribeKey?.hashCode() ?: 0)
        result = 31 * result + (media?.hashCode() ?: 0)
        result = 31 * result + (appLink?.hashCode() ?: 0)
        // A list's hash combines its elements' hashCode values. Adding to or changing one of these
        // ArrayLists therefore changes this object's hash, so an instance used as a map or set key
        // must not have its lists modified.
        result = 31 * result + (actionButton?.hashCode() ?: 0)
        result = 31 * result + (customValues?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (channelName?.hashCode() ?: 0)
        result = 31 * result + (persistentButtonList?.hashCode() ?: 0)
        result = 31 * result + (videoPushModel?.hashCode() ?: 0)
        result = 31 * result + (subText?.hashCode() ?: 0)
        result = 31 * result + (visualCollapsedImageUrl?.hashCode() ?: 0)
        result = 31 * result + (visualExpandedImageUrl?.hashCode() ?: 0)
        result = 31 * result + (visualCollapsedElementId?.hashCode() ?: 0)
        result = 31 * result + (visualExpandedElementId?.hashCode() ?: 0)
        result = 31 * result + (carouselIndex?.hashCode() ?: 0)
        // On the JVM, Boolean.hashCode gives 1231 for true and 1237 for false, so false and null
        // (which gives 0) contribute different values.
        result = 31 * result + (isVibration?.hashCode() ?: 0)
        result = 31 * result + (isUpdateExisting?.hashCode() ?: 0)
        result = 31 * result + (carouselList?.hashCode() ?: 0)
        result = 31 * result + (gridList?.hashCode() ?: 0)
        result = 31 * result + (productInfoList?.hashCode() ?: 0)
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (campaignUserToken?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (notificationMode?.hashCode() ?: 0)
        result = 31 * result + (isTest?.hashCode() ?: 0)
        result = 31 * result + (transactionId?.hashCode() ?: 0)
        result = 31 * result + (userTransactionId?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (shopId?.hashCode() ?: 0)
        result = 31 * result + (blastId?.hashCode() ?: 0)
        result = 31 * result + (webHookParam?.hashCode() ?: 0)
        result = 31 * result + (notificationProductType?.hashCode() ?: 0)
        result = 31 * result + (isAmplification?.hashCode() ?: 0)

        return result
    }

    // Builds the name=value layout of a generated data-class toString across all 43 properties.
    // Nulls print as null, and lists and media print through their own toString. The output
    // includes userId, shopId and campaignUserToken, so it holds whatever those fields contain.
    @Override
    override fun toString(): String {
        val string = StringBuilder()

        string.append("AmplificationBaseNotificationModel")
        string.append("(notificationId=$notificationId, ")
        string.append("elementId=$elementId, ")
        string.append("campaignId=$campaignId, ")
        string.append("priorityPreOreo=$priorityPreOreo, ")
        string.append("title=$title, ")
        string.append("detailMessage=$detailMessage, ")
        string.append("message=$message, ")
        string.append("icon=$icon, ")
        string.append("soundFileName=$soundFileName, ")
        string.append("tribeKey=$tribeKey, ")
        string.append("media=$media, ")
        string.append("appLink=$appLink, ")
        string.append("actionButton=$actionButton, ")
        string.append("customValues=$customValues, ")
        string.append("type=$type, ")
        string.append("channelName=$channelName, ")
        string.append("persistentButtonList=$persistentButtonList, ")
        string.append("videoPushModel=$videoPushModel, ")
        string.append("subText=$subText, ")
        string.append("visualCollapsedImageUrl=$visualCollapsedImageUrl, ")
        string.append("visualExpandedImageUrl=$visualExpandedImageUrl, ")
        string.append("visualCollapsedElementId=$visualCollapsedElementId, ")
        string.append("visualExpandedElementId=$visualExpandedElementId, ")
        string.append("carouselIndex=$carouselIndex, ")
        string.append("isVibration=$isVibration, ")
        string.append("isUpdateExisting=$isUpdateExisting, ")
        string.append("carouselList=$carouselList, ")
        string.append("gridList=$gridList, ")
        string.append("productInfoList=$productInfoList, ")
        string.append("parentId=$parentId, ")
        string.append("campaignUserToken=$campaignUserToken, ")
        string.append("startTime=$startTime, ")
        string.append("endTime=$endTime, ")
        string.append("notificationMode=$notificationMode, ")
        string.append("isTest=$isTest, ")
        string.append("transactionId=$transactionId, ")
        string.append("userTransactionId=$userTransactionId, ")
        string.append("userId=$userId, ")
        string.append("shopId=$shopId, ")
        string.append("blastId=$blastId, ")
        string.append("webHookParam=$webHookParam, ")
        string.append("notificationProductType=$notificationProductType, ")
        string.append("isAmplification=$isAmplification)")

        return string.toString()
    }

    // A companion object named CREATOR is compiled to a static CREATOR field on the class, and
    // that field is where the Android framework looks when it reads a Parcelable.
    companion object CREATOR : Parcelable.Creator<AmplificationBaseNotificationModel> {
        /**
         * Hands the parcel to the secondary constructor. That constructor must start reading at
         * the position where writeToParcel started writing, which readParcelable and the list
         * readers above arrange.
         */
        override fun createFromParcel(parcel: Parcel): AmplificationBaseNotificationModel {
            return AmplificationBaseNotificationModel(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to fill when
         * it reads arrays of this type.
         */
        override fun newArray(size: Int): Array<AmplificationBaseNotificationModel?> {
            return arrayOfNulls(size)
        }
    }
}
