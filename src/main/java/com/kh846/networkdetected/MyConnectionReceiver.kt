package com.kh846.networkdetected

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Tells the listener whether a connectivity broadcast says the device is connected.
 */
class MyConnectionReceiver(private val listener: NetworkDetectedListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            listener.onDisconnect()
        } else {
            listener.onConnection()
        }
    }
}
