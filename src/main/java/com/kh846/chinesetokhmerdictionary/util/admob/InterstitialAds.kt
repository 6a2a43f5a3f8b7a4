/*
 * Shows a full-screen ad every few calls. savePrefAds keeps a per-key counter in the default
 * shared preferences. When the counter reaches the limit, savePrefAds resets it and calls
 * loadInterstitial, which shows the ad as soon as it loads.
 */
package com.kh846.chinesetokhmerdictionary.util.admob

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.kh846.chinesetokhmerdictionary.R

class InterstitialAds {

    companion object {

        /**
         * Each call builds a new ad that nothing else keeps, so the listener below is what shows
         * it.
         */
        fun loadInterstitial(context: Context, admobInterstitialad: String) {
            val ad = InterstitialAd(context)
            ad.adUnitId = admobInterstitialad
            ad.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (ad.isLoaded) {
                        ad.show()
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                }
            }
            val requestAd = AdRequest.Builder().build()
            ad.loadAd(requestAd)

        }
        /**
         * With value 1 and limit 5, the stored count goes 1, 2, 3, 4, 5 over five calls. The sixth
         * call finds 5, resets the count to 1 and loads an ad, so one ad appears per five calls
         * after the first.
         */
        fun savePrefAds(context: Context, valueKey: String, value: Int, limitAdsLoad : Int = 5) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            if (readPref(context, valueKey, 0) == 0) {
                editor.putInt(valueKey, value)
            } else {
                if (readPref(context, valueKey, 0) == limitAdsLoad) {
                    editor.putInt(valueKey, value)
                    val adsAdmob = context.getString(R.string.admob_interstitial)
                    loadInterstitial(context, adsAdmob)
                    Log.d("Full Admob", readPref(context, valueKey, 0).toString())
                } else {
                    editor.putInt(valueKey, readPref(context, valueKey, 0)+1)
                }
            }
            // These reads run before commit, so both logs show the count as it was before this
            // call.
            Log.d("Count Admob", readPref(context, valueKey, 0).toString())
            editor.commit()

        }

        fun readPref(context: Context, valueKey: String, valueDefault: Int): Int {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.getInt(valueKey, valueDefault)
        }
    }

}
