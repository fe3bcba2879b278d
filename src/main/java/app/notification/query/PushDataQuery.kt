/*
 * Runs the notifier_getPushDataToRender GraphQL query on the IO dispatcher and returns the
 * response's data as an AmplificationNotifier. The request body comes from createRequestBody using
 * the given map and is sent through the inherited api. The response body is then turned back into
 * JSON and parsed again.
 */
package app.notification.query

import app.notification.model.AmplificationNotifier
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import gql.client.GqlCall
import gql.model.GqlResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PushDataQuery : GqlCall<AmplificationNotifier>() {
  override suspend operator fun invoke(map: Map<String, Any>): AmplificationNotifier =
    withContext(Dispatchers.IO) {
      val body = api.execute(createRequestBody(map))
      // This parameterized type lets Gson fill GqlResponse's generic field as
      // AmplificationNotifier.
      val type = TypeToken.getParameterized(GqlResponse::class.java, AmplificationNotifier::class.java).type
      // serialize the body back to JSON and parse it again with a fresh Gson
      val responseString = gson.toJson(body.body(), type)
      // If body() is null, Gson writes "null" and JSONObject throws JSONException here.
      val json = JSONObject(responseString).toString()
      Gson().fromJson<GqlResponse<AmplificationNotifier>>(json, type).data
    }

  override val query: String
    get() = "query notifier_getPushDataToRender {\n" +
      "    notifier_getPushDataToRender {\n" +
      "        status\n" +
      "        error_message\n" +
      "        push_data\n" +
      "        inapp_data\n" +
      "        next_fetch\n" +
      "    }\n" +
      "}"
}
