/*
 * Loads Google Mobile Ads: an interstitial that shows itself as soon as it finishes loading, and a
 * banner in a given view. Each call builds a new default AdRequest.
 */
package com.kh846.chinesetokhmerdictionary.util

import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class OnloadGoogleAdmob {
    companion object{
        fun loadInterstitialAdmob(context: Context, admobInterstitialad : String) {
            val ad = InterstitialAd(context)
            ad.adUnitId = admobInterstitialad
            ad.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The isLoaded check means show() runs only on an ad that is ready.
                    if (ad.isLoaded) {
                        ad.show()
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                }
            }
            val adRequest = AdRequest.Builder().build()
            ad.loadAd(adRequest)
        }

        fun loadBannerAdmob(view: View) {
            // The view must be an AdView, or the cast throws ClassCastException.
            val adView = view as AdView
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }
}
