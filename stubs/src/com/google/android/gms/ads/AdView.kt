// Stand-in for Google Mobile Ads (not served, and ads are not rebuilt here): an empty banner view
// that serves no ad and makes no request; it logs each banner it is asked for.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
        Log.i("Ads", "banner requested")
    }
}
