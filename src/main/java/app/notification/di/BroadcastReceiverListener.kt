/*
 * Lets a callback receive a CMBroadcastReceiver instance through onReceive.
 */
package app.notification.di

import com.evlatia.notifications.receiver.CMBroadcastReceiver

interface BroadcastReceiverListener {
  fun onReceive(receiver: CMBroadcastReceiver)
}
