package com.kh846.chinesetokhmerdictionary.util.keyboard

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ToggleSoftKeyboard {
    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    fun forceHide(activity: Activity) {
        val view = activity.currentFocus ?: View(activity)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
