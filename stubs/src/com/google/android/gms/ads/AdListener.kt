// Stand-in for Google Mobile Ads (not served, and ads are not rebuilt here): the ad callbacks.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClosed() {}
}
