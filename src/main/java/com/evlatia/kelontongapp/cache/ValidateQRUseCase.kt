/*
 * Sends the validate_qr GraphQL query through the inherited api and returns the decoded
 * ValidateResponse. execute returns it as a one-element Flow, and invoke returns it as a plain
 * value. The request and decoding both run on Dispatchers.IO inside the flow builder.
 */
package com.evlatia.kelontongapp.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import gql.model.GqlResponse
import com.evlatia.kelontongapp.qrscanner.model.ValidateResponse
import gql.client.GqlCall
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ValidateQRUseCase : GqlCall<ValidateResponse>() {
  override val query = VALIDATE_QR_QUERY

  /**
   * single() fails unless exactly one value is emitted, and execute emits one.
   */
  override suspend fun invoke(map: Map<String, Any>) = execute(map).single()

  suspend fun execute(variables: Map<String, Any>) : Flow<ValidateResponse> = flow {
    val responseData = withContext(Dispatchers.IO) {
      val response = api.execute(createRequestBody(variables))

      // The type is built at runtime so that Gson keeps the ValidateResponse argument of
      // GqlResponse when decoding.
      val type: Type = TypeToken.getParameterized(GqlResponse::class.java, ValidateResponse::class.java).type
      val json = gson.toJson(response.body(), type)

      val ret = JSONObject(json).toString()

      Gson().fromJson<GqlResponse<ValidateResponse>>(ret, type).data
    }

    emit(responseData)
  }

  companion object {
    val VALIDATE_QR_QUERY = """
            query validate_qr(${'$'}qr : String!) {
                mitraappValidateQR(qr:${'$'}qr) {
                    valid
                }
            }
        """.trimIndent()
  }
}
