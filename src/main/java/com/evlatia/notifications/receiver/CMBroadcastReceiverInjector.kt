/*
 * Sets sessionRepository on a CMBroadcastReceiver from outside it; @JvmStatic lets Java callers
 * reach it as a plain static method.
 */
package com.evlatia.notifications.receiver

import app.login.session.SessionRepository

object CMBroadcastReceiverInjector {
    @JvmStatic
    fun injectSessionRepository(instance: CMBroadcastReceiver, sessionRepository: SessionRepository) {
        instance.sessionRepository = sessionRepository
    }
}
