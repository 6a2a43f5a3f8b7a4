package com.kh846.chinesetokhmerdictionary.model.data

import android.os.Handler
import android.os.Looper

import com.squareup.otto.Bus

/**
 * App-wide Otto bus that hands activity results on to the fragments that subscribe to them.
 */
class ActivityResultBus : Bus() {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posts the event on the main thread's queue, after the current call returns.
     */
    fun postQueue(event: Any) {
        handler.post { post(event) }
    }

    companion object {
        private val instance = ActivityResultBus()

        fun getInstance(): ActivityResultBus = instance
    }
}
