package app.res.core

import com.evlatia.kelontongapp.R

/**
 * The view ids of the notification layouts.
 */
object IdRes {
    const val actualPrice = R.id.actualPrice
    const val arrowLeft = R.id.arrowLeft
    const val arrowRight = R.id.arrowRight
    const val badgeImage = R.id.badgeImage
    const val bannerContainer = R.id.bannerContainer
    const val bannerImage = R.id.bannerImage
    const val buttonAtc = R.id.buttonAtc
    const val buttonOcc = R.id.buttonOcc
    const val carouselContainer = R.id.carouselContainer
    const val collapsedImage = R.id.collapsedImage
    const val discountLabel = R.id.discountLabel
    const val expandedImage = R.id.expandedImage
    const val finalPrice = R.id.finalPrice
    const val icon = R.id.icon
    const val ivArrowLeft = R.id.ivArrowLeft
    const val ivArrowRight = R.id.ivArrowRight
    const val ivCarousel = R.id.ivCarousel
    const val ivPersistentClose = R.id.ivPersistentClose
    const val ivPersistentIcon1 = R.id.ivPersistentIcon1
    const val ivPersistentIcon2 = R.id.ivPersistentIcon2
    const val ivPersistentIcon3 = R.id.ivPersistentIcon3
    const val ivPersistentIcon4 = R.id.ivPersistentIcon4
    const val message = R.id.message
    const val messageText = R.id.messageText
    const val notificationContainer = R.id.notificationContainer
    const val persistentDefaultItem = R.id.persistentDefaultItem
    const val persistentItem1 = R.id.persistentItem1
    const val persistentItem2 = R.id.persistentItem2
    const val persistentItem3 = R.id.persistentItem3
    const val persistentItem4 = R.id.persistentItem4
    const val priceContainer = R.id.priceContainer
    const val productCard = R.id.productCard
    const val productDetailArea = R.id.productDetailArea
    const val productImage = R.id.productImage
    const val productMessage = R.id.productMessage
    const val productPriceArea = R.id.productPriceArea
    const val productTitle = R.id.productTitle
    const val reviewContainer = R.id.reviewContainer
    const val reviewCount = R.id.reviewCount
    const val reviewIcon = R.id.reviewIcon
    const val reviewScore = R.id.reviewScore
    const val timeText = R.id.timeText
    const val title = R.id.title
    const val titleText = R.id.titleText
    const val tvCarouselTitle = R.id.tvCarouselTitle
    const val tvPersistentTitle1 = R.id.tvPersistentTitle1
    const val tvPersistentTitle2 = R.id.tvPersistentTitle2
    const val tvPersistentTitle3 = R.id.tvPersistentTitle3
    const val tvPersistentTitle4 = R.id.tvPersistentTitle4
}
