/*
 * Callbacks that MyConnectionReceiver calls when connectivity appears or is lost.
 */
package com.kh846.networkdetected

interface NetworkDetectedListener {
    fun onConnection()
    fun onDisconnect()
}
