package com.kh846.chinesetokhmerdictionary.model.constant

object AdmobConstant {
    /**
     * Preference key of the translation counter that InterstitialAds.savePrefAds keeps.
     */
    const val INTERSTITIAL_KEY = "interstitial_count"
}
