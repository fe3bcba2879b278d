package app.res.core

import com.evlatia.kelontongapp.R

/**
 * The notification layouts.
 */
object LayoutRes {
    const val bannerBig = R.layout.banner_big
    const val bannerBigPreN = R.layout.banner_big_pre_n
    const val bannerBigPreNQ = R.layout.banner_big_pre_n_q
    const val bannerBigQ = R.layout.banner_big_q
    const val bannerCollapsed = R.layout.banner_collapsed
    const val bannerCollapsedPreN = R.layout.banner_collapsed_pre_n
    const val carouselCollapsed = R.layout.carousel_collapsed
    const val carouselCollapsedLegacy = R.layout.carousel_collapsed_legacy
    const val carouselExpanded = R.layout.carousel_expanded
    const val carouselExpandedLegacy = R.layout.carousel_expanded_legacy
    const val layoutCarousel = R.layout.layout_carousel
    const val layoutCarouselQ = R.layout.layout_carousel_q
    const val layoutPersistent = R.layout.layout_persistent
    const val layoutPersistentQ = R.layout.layout_persistent_q
    const val visualCollapsed = R.layout.notification_visual_collapsed
    const val visualExpanded = R.layout.notification_visual_expanded
}
