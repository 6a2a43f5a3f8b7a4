// Stand-in for Google Mobile Ads (not served, and ads are not rebuilt here): serves no ad and makes
// no request; it logs what it is asked for and reports each load to its listener as loaded.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        Log.i("Ads", "interstitial requested: $adUnitId")
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        Log.i("Ads", "interstitial shown: $adUnitId")
    }
}
