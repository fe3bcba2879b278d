/*
 * Converts Carousel lists to and from JSON with a new Gson per call, and a null list or null
 * string gives null.
 */
package app.notification.converter

import com.evlatia.notifications.model.Carousel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CarouselConverter {

    fun toJson(carousels: ArrayList<Carousel>?): String? {
        return carousels?.let { Gson().toJson(it) }
    }

    fun fromJson(json: String?): ArrayList<Carousel>? {
        // Captures the full generic type so that deserialized elements are Carousel instances
        // despite type erasure.
        val carouselListType = object : TypeToken<ArrayList<Carousel>>() {}.type
        return json?.let { Gson().fromJson(it, carouselListType) }
    }

    companion object {
        private val instance = CarouselConverter()
    }
}
