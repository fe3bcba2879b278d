/*
 * Builds the collapsed and expanded RemoteViews for a product carousel notification, showing only
 * the product at model.carouselIndex. Construction picks that product, decodes its image from
 * ProductImageCache and, unless the model updates an existing notification, prefetches images for
 * every product. bindFullViews first runs bindCommonViews, then fills product text, promo, price,
 * header, footer and arrows, and finally picks the v2 action-button layout or the single-button
 * layout. Every click target gets its PendingIntent from the ViewActions contract.
 */
package notification.carousel

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import android.content.Context
import app.login.session.LoginSessionStore
import app.notification.banner.BitmapLoader
import app.notification.click.isSingleItem
import app.notification.utils.ActionStyleChecker
import app.notification.utils.ProductImageCache
import app.res.core.IdRes
import app.res.core.LayoutRes
import app.res.core.ResIdsSecondary
import com.evlatia.notifications.model.ActionButton
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.ProductInfo

open class CarouselViewBuilder(
    private val context: Context,
    private val contract: ViewActions,
    private val bitmapLoader: BitmapLoader,
    private val model: BaseNotificationModel
) {
    /**
     * Supplies every PendingIntent and the header and footer decoration; the builder attaches
     * these to views.
     */
    interface ViewActions {
        fun createDefaultIntent(): PendingIntent
        fun createProductIntent(info: ProductInfo): PendingIntent
        fun createButtonIntent(button: ActionButton): PendingIntent
        fun applyHeader(view: RemoteViews)
        fun applyFooter(view: RemoteViews)
    }

    private val helper: LoginSessionStore by lazy { LoginSessionStore(context) }
    private val packageName: String = context.applicationContext.packageName

    /**
     * The JvmName keeps the delegated property's getter from clashing with getCollapsedViews()
     * below; the layout is picked on API 29 (Q) and above, otherwise the legacy one.
     */
    @get:JvmName("collapsedViewsLazy")
    private val collapsedViews: RemoteViews by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RemoteViews(packageName, LayoutRes.carouselCollapsed)
        } else {
            RemoteViews(packageName, LayoutRes.carouselCollapsedLegacy)
        }
    }

    /**
     * Inflated once on first access and then reused, so repeated binds write onto the same
     * instance.
     */
    @get:JvmName("expandedViewsLazy")
    private val expandedViews: RemoteViews by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RemoteViews(packageName, LayoutRes.carouselExpanded)
        } else {
            RemoteViews(packageName, LayoutRes.carouselExpandedLegacy)
        }
    }

    /**
     * Evaluated at construction, so carouselIndex must be a valid index into productInfo or the
     * builder cannot be created.
     */
    private val product: ProductInfo = model.productInfo[model.carouselIndex]
    /**
     * Decoded once; when null, bindFullViews shows the loader's default bitmap instead.
     */
    private val productBitmap: Bitmap? = ProductImageCache.decodeBitmap(product.productImage)

    init {
        // Prefetch is skipped when isUpdatingExisting is set.
        if (!model.isUpdatingExisting) {
            ProductImageCache.prefetchImages(context.applicationContext, model.productInfo)
        }
    }

    // 화살표 가시성 갱신
    private fun updateArrowVisibility(view: RemoteViews) {
        // The single-product case is checked first, because its one index is also 0. With 3
        // products: index 0 hides left, index 2 hides right, index 1 shows both. INVISIBLE keeps
        // the arrow's space in the layout.
        if (model.productInfo.size == 1) {
            view.setViewVisibility(IdRes.arrowLeft, View.INVISIBLE)
            view.setViewVisibility(IdRes.arrowRight, View.INVISIBLE)
        } else if (model.carouselIndex == 0) {
            view.setViewVisibility(IdRes.arrowLeft, View.INVISIBLE)
            view.setViewVisibility(IdRes.arrowRight, View.VISIBLE)
        } else if (model.carouselIndex == model.productInfo.size - 1) {
            view.setViewVisibility(IdRes.arrowLeft, View.VISIBLE)
            view.setViewVisibility(IdRes.arrowRight, View.INVISIBLE)
        } else {
            view.setViewVisibility(IdRes.arrowLeft, View.VISIBLE)
            view.setViewVisibility(IdRes.arrowRight, View.VISIBLE)
        }
    }

    private fun bindPriceViews(view: RemoteViews) {
        // Both prices are needed. The actual price is wrapped in a strike tag so fromHtml renders
        // it struck through, replacing the plain text bindFullViews set earlier. Otherwise the
        // whole price container is removed.
        if (product.actualPrice != null && product.finalPrice != null) {
            val struckPrice = "<strike>" + product.actualPrice + "</strike>"
            view.setTextViewText(IdRes.actualPrice, ActionStyleChecker.fromHtml(struckPrice))
            view.setTextViewText(IdRes.finalPrice, ActionStyleChecker.fromHtml(product.finalPrice))
        } else {
            view.setViewVisibility(IdRes.priceContainer, View.GONE)
        }
    }

    private fun bindProductImage(view: RemoteViews) {
        // When the badge icon is set but fails to decode, the badge stays visible with whatever
        // image the layout holds.
        if (product.badgeIcon.isNullOrEmpty()) {
            view.setViewVisibility(IdRes.badgeImage, View.GONE)
        } else {
            view.setViewVisibility(IdRes.badgeImage, View.VISIBLE)
            val bmp = ProductImageCache.decodeBitmap(product.badgeIcon)
            if (bmp != null) view.setImageViewBitmap(IdRes.badgeImage, bmp)
        }
    }

    private fun bindPromoLabel(view: RemoteViews) {
        // The label is only ever shown here, never hidden, so its hidden state comes from the
        // layout. It shows discountLabel, with discountValue acting as the gate: for example, "0"
        // keeps it hidden.
        if (!product.discountValue.isNullOrEmpty() && product.discountValue != "0") {
            view.setViewVisibility(IdRes.discountLabel, View.VISIBLE)
            view.setTextViewText(IdRes.discountLabel, ActionStyleChecker.fromHtml(product.discountLabel))
        }
    }

    /**
     * Layout for non-v2 models. The whole card opens the product, and the one-click button shows
     * actionText with no click intent of its own.
     */
    private fun bindSingleButtonLayout(view: RemoteViews) {
        view.setOnClickPendingIntent(IdRes.productCard, contract.createProductIntent(product))
        view.setTextViewText(IdRes.buttonOcc, ActionStyleChecker.fromHtml(product.actionText))
        view.setViewVisibility(IdRes.buttonAtc, View.GONE)
    }

    // 상품 액션 버튼 바인딩
    private fun bindActionButtons(view: RemoteViews) {
        // Image, details and price each get their own product intent.
        view.setOnClickPendingIntent(IdRes.productImage, contract.createProductIntent(product))
        view.setOnClickPendingIntent(IdRes.productDetailArea, contract.createProductIntent(product))
        view.setOnClickPendingIntent(IdRes.productPriceArea, contract.createProductIntent(product))

        // With several buttons, each is routed by type. Types other than "atc" and "occ" are
        // ignored, and a later button of the same type overwrites an earlier one. With no buttons,
        // nothing is bound.
        if (product.actionButtons.isSingleItem()) {
            val button = product.actionButtons.single()
            view.setViewVisibility(IdRes.buttonAtc, View.GONE)
            bindButton(IdRes.buttonOcc, view, button)
        } else if (product.actionButtons.size > 1) {
            for (actionButton in product.actionButtons) {
                when (actionButton.type) {
                    "atc" -> bindButton(IdRes.buttonAtc, view, actionButton)
                    "occ" -> bindButton(IdRes.buttonOcc, view, actionButton)
                }
            }
        }
        bindProductImage(view)
        bindReviewCount(view)
        // GONE here overrides the INVISIBLE that updateArrowVisibility set before this method ran.
        if (model.productInfo.isSingleItem()) {
            view.setViewVisibility(IdRes.arrowLeft, View.GONE)
            view.setViewVisibility(IdRes.arrowRight, View.GONE)
        }
    }

    private fun bindButton(id: Int, view: RemoteViews, button: ActionButton) {
        view.setOnClickPendingIntent(id, contract.createButtonIntent(button))
        view.setTextViewText(id, button.text)
        // the add-to-cart button is shown without a label
        if (id == IdRes.buttonAtc) {
            view.setTextViewText(id, "")
        }
    }

    private fun bindReviewCount(view: RemoteViews) {
        // The review block appears only with a score. The count defaults to 0, so score 4.5 with
        // no count shows "4.5" and "(0)".
        if (product.reviewScore == null) return
        view.setViewVisibility(IdRes.reviewContainer, View.VISIBLE)
        view.setTextViewText(IdRes.reviewScore, product.reviewScore.toString())
        view.setTextViewText(IdRes.reviewCount, "(${product.reviewCount ?: "0"})")
        val bmp = ProductImageCache.decodeBitmap(product.reviewIcon)
        if (bmp != null) {
            view.setImageViewBitmap(IdRes.reviewIcon, bmp)
        } else {
            // The fallback loads asynchronously, and its callback writes into this same
            // RemoteViews.
            bitmapLoader.loadBitmapAsync(ResIdsSecondary.reviewIconFallback) {
                view.setImageViewBitmap(IdRes.reviewIcon, it)
            }
        }
    }

    // 공통 뷰 바인딩
    open fun bindCommonViews(view: RemoteViews) {
        // An empty or null icon uses the loader's default bitmap.
        if (model.icon.isNullOrEmpty()) {
            view.setImageViewBitmap(IdRes.icon, bitmapLoader.getDefaultBitmap())
        } else {
            view.setImageViewBitmap(IdRes.icon, bitmapLoader.loadBitmap(model.icon))
        }
        view.setTextViewText(IdRes.title, ActionStyleChecker.fromHtml(model.title))
        view.setTextViewText(IdRes.message, ActionStyleChecker.fromHtml(model.message))
        // Tapping anywhere else on the notification fires the default intent.
        view.setOnClickPendingIntent(IdRes.notificationContainer, contract.createDefaultIntent())
    }

    // 풀 뷰 바인딩
    open fun bindFullViews(view: RemoteViews) {
        bindCommonViews(view)
        // The full layout hides the app icon that bindCommonViews just set.
        view.setViewVisibility(IdRes.icon, View.GONE)
        if (productBitmap != null) {
            view.setImageViewBitmap(IdRes.productImage, productBitmap)
        } else {
            view.setImageViewBitmap(IdRes.productImage, bitmapLoader.getDefaultBitmap())
        }
        view.setTextViewText(IdRes.productTitle, ActionStyleChecker.fromHtml(product.productTitle))
        view.setTextViewText(IdRes.actualPrice, ActionStyleChecker.fromHtml(product.actualPrice))
        view.setTextViewText(IdRes.productMessage, ActionStyleChecker.fromHtml(product.productMessage))
        bindPromoLabel(view)
        bindPriceViews(view)
        contract.applyHeader(view)
        contract.applyFooter(view)
        updateArrowVisibility(view)
        // Only the exact value "v2" selects action buttons; any other value, null included, uses
        // the single-button layout.
        if (model.layoutVersion == "v2") {
            bindActionButtons(view)
        } else {
            bindSingleButtonLayout(view)
        }
    }

    /**
     * The first call inflates the layout; later calls return the same cached instance.
     */
    fun getCollapsedViews(): RemoteViews = collapsedViews
    fun getExpandedViews(): RemoteViews = expandedViews
    fun getProduct(): ProductInfo = product
}
