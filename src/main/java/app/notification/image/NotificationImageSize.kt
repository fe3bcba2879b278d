/*
 * Target sizes for each notification image slot, giving a width, a height, a duration value and a
 * cropped flag that defaults to false when omitted.
 */
package app.notification.image

enum class NotificationImageSize(val width: Int, val height: Int, val duration: Long, val cropped: Boolean = false) {

    ACTION_BUTTON_ICON(100, 100, 3),
    BIG_IMAGE(720, 360, 10, true),
    BIG_IMAGE_GRID(720, 360, 10),
    PRODUCT_IMAGE(360, 360, 5),
    CAROUSEL(720,360,10,true),
    VISUAL_COLLAPSED(360,64,5,false),
    VISUAL_EXPANDED(720,360,10,true),
    BANNER_COLLAPSED(180,64,5),
    FREE_ONGKIR(290,60,5),
    STAR_REVIEW(60,60,5)
}
