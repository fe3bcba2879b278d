package com.evlatia.kelontongapp.notification.sender

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.evlatia.kelontongapp.notification.NotificationBuilder

object NotificationSender {

    /**
     * Posts the notification under the builder's tag, with the request code as its id.
     */
    fun send(context: Context, builder: NotificationBuilder, requestCode: Int) {
        NotificationManagerCompat.from(context).notify(builder.tag, requestCode, builder.build(context))
    }
}
