/*
 * Keeps an enabled flag in private shared preferences; reading it returns true while it is unset.
 */
package app.iris.session

import android.content.Context
import android.content.SharedPreferences

internal class IrisPreferences (context: Context){
  private val prefs: SharedPreferences = context.getSharedPreferences(
    "iris.shared_pref",
    Context.MODE_PRIVATE
  )
  private val editor: SharedPreferences.Editor

  init {
    editor = prefs.edit()
  }

  var isIrisEnabled: Boolean
    get() { return prefs.getBoolean("iris_enabled", true)}
    set(isEnabled) {
      editor.putBoolean("iris_enabled", isEnabled)
      // commit writes synchronously on the calling thread, and the one editor is reused for every
      // set.
      editor.commit()
    }

}
