/*
 * Creates a SessionRepository backed by a LoginSessionStore for the given context.
 */
package app.notification.cache

import android.content.Context
import app.login.session.LoginSessionStore
import app.login.session.SessionRepository

class CacheStoreFactory(val context: Context) {
  fun createSessionRepository(context: Context): SessionRepository {
    return LoginSessionStore(context)
  }
}
