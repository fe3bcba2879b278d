/*
 * Retrofit converter factory that sends String bodies as text/plain and reads String responses as
 * raw text. For any other type it returns null, so Retrofit falls through to the next registered
 * factory.
 */
package app.track.api

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

internal class StringConverterFactory : Converter.Factory() {

  override fun requestBodyConverter(
    type: Type,
    parameterAnnotations: Array<out Annotation>,
    methodAnnotations: Array<out Annotation>,
    retrofit: Retrofit,
  ): Converter<String, RequestBody>? {
    if (String::class.java == type) {
      return Converter<String, RequestBody> { value -> value.toTextBody() }
    }
    return null
  }

  override fun responseBodyConverter(
    type: Type,
    annotations: Array<out Annotation>,
    retrofit: Retrofit,
  ): Converter<ResponseBody, String>? {
    if (String::class.java == type) {
      // string() reads the whole body into memory and closes it.
      return Converter<ResponseBody, String> { value -> value.readText() }
    }
    return null
  }

  private fun String.toTextBody(): RequestBody = this.toRequestBody(TEXT_PLAIN)

  private fun ResponseBody.readText(): String = this.string()

  companion object {
    // Created once and shared by every request converter this factory returns.
    private val TEXT_PLAIN = "text/plain".toMediaType()
  }
}
