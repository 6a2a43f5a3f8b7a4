/*
 * Copies text to the system clipboard under a label, then responds: a toast for null or empty
 * text, otherwise the listener's successCopy.
 */
package com.kh846.chinesetokhmerdictionary.util.copy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

class OnCopyClipboard {

    companion object {

        fun copyClipboard(context: Context, label: String?, text: String?, listener: onCopyListener) {
            val clipboard: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText(label, text)
            // The clip is set even for null or empty text, replacing whatever the clipboard held.
            clipboard.setPrimaryClip(clip)
            if (text.isNullOrEmpty())
                Toast.makeText(context, "Copy nothing", Toast.LENGTH_SHORT).show()
            else
                listener.successCopy()
        }

    }

    interface onCopyListener {
        fun successCopy()
    }

}
