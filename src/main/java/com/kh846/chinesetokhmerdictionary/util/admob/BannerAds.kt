/*
 * Sends a default ad request to a view that must be an AdView, which loads a banner into it.
 */
package com.kh846.chinesetokhmerdictionary.util.admob

import android.view.View

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class BannerAds {

    companion object {
        fun loadBanner(view : View){
            val ad = view as AdView
            val adRequest = AdRequest.Builder().build()
            ad.loadAd(adRequest)
        }
    }
}
