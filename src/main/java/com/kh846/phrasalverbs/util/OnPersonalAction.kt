package com.kh846.phrasalverbs.util

import android.content.Context
import android.content.Intent

object OnPersonalAction {
    /**
     * Opens the share chooser, titled title, with url as the shared text.
     */
    fun onShareURL(context: Context, url: String, title: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        context.startActivity(Intent.createChooser(intent, title))
    }
}
