/*
 * Converts ProductInfo lists to JSON and back with Gson, building a fresh Gson on each call and
 * returning null for a null argument.
 */
package app.notification.converter

import com.evlatia.notifications.model.ProductInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ProductInfoConverter {

    fun toJson(products: ArrayList<ProductInfo>?): String? {
        return products?.let { Gson().toJson(it) }
    }

    fun fromJson(json: String?): ArrayList<ProductInfo>? {
        // The type token keeps the element type, which avoids generic maps after erasure.
        val productInfoListType = object : TypeToken<ArrayList<ProductInfo>>() {}.type
        return json?.let { Gson().fromJson(it, productInfoListType) }
    }

    companion object {
        private val instance = ProductInfoConverter()
    }
}
