/*
 * Detects a second back press within two seconds, using one flag shared by every caller. The first
 * call sets the flag and calls onOnePressed. Any call made while the flag is set calls
 * onDoublePressed.
 */
package com.kh846.chinesetokhmerdictionary.util

import android.os.Handler
import android.util.Log

class OnBackPressDoubleClick {
    companion object {
        private var doubleBackToExitPressedOnce = false
        fun onDoubleBackPressed(listener: OnBackPressDoubleClickListener) {
            Log.d("Press", doubleBackToExitPressedOnce.toString())
            if (doubleBackToExitPressedOnce) {
                listener.onDoublePressed()
                return
            }
            this.doubleBackToExitPressedOnce = true
            listener.onOnePressed()
            // Handler() binds to the calling thread's looper, so call this from the main thread.
            // The flag clears 2000 ms after the first press, whatever happens in between.
            Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false; Log.d("Press", doubleBackToExitPressedOnce.toString()) }, 2000)
        }

        interface OnBackPressDoubleClickListener {
            fun onDoublePressed()
            fun onOnePressed()
        }
    }
}
